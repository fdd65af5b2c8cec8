// Stand-in for the framework: what a chat component shows on hover.
package net.drasavel.bukkit.util.chatcomponent;

public enum Hover {
    show_text
}
