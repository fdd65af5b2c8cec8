// Stand-in for the framework: a chat message built in parts; a hover is shown after its text in brackets.
package net.drasavel.bukkit.util.chatcomponent;

import org.bukkit.entity.Player;

public class ChatComponent {
    private final StringBuilder text = new StringBuilder();

    public void addText(String text) {
        this.text.append(text);
    }

    public void addText(String text, Hover hover, String value) {
        this.text.append(text).append(" [").append(value).append(']');
    }

    public void send(Player player) {
        player.sendMessage(text.toString());
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
