// Stand-in for the framework: the trade chat, its prefix and who reads it.
package net.drasavel.tradechat;

import java.util.Map;

import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.chat.ChatService;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TradeChatService {
    @Autowired
    private ChatService chatService;

    // On unless the player's view_trade row says off.
    public boolean isEnableChat(Session session) {
        Record record = SQL.getJooq().fetchOne("SELECT `enable` FROM `player_chat_settings` WHERE `player_id`=? AND `setting_id`=?",
                session.getId(), chatService.getChatSettingIdSync("view_trade"));
        return record == null || record.get(0, Boolean.class);
    }

    public Map<Lang, ChatComponent> format(Map<Lang, ChatComponent> messages) {
        messages.replaceAll((lang, message) -> {
            ChatComponent formatted = new ChatComponent();
            formatted.addText(Message.getTranslation("tradechat.prefix", lang) + message);
            return formatted;
        });
        return messages;
    }
}
