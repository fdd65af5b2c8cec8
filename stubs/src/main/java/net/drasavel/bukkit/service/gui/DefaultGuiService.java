// Stand-in for the framework: the menu service bean.
package net.drasavel.bukkit.service.gui;

import org.springframework.stereotype.Service;

@Service
public class DefaultGuiService extends GuiService {
    private static DefaultGuiService instance;

    public DefaultGuiService() {
        instance = this;
    }

    public static DefaultGuiService getInstance() {
        return instance;
    }
}
