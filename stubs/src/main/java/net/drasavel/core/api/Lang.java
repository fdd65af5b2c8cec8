// Stand-in for the framework: the languages that players can have.
package net.drasavel.core.api;

public enum Lang {
    RU, EN
}
