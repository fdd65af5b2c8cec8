// Stand-in for the framework: translations from every lang/<lang>.properties on the classpath.
package net.drasavel.core.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Message {
    private static final Map<Lang, Properties> TRANSLATIONS = new ConcurrentHashMap<>();

    private static Properties load(Lang lang) {
        Properties properties = new Properties();
        try {
            Enumeration<URL> files = Message.class.getClassLoader().getResources("lang/" + lang.name().toLowerCase() + ".properties");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    // pairs are target, value, ...; a missing key gives the key itself.
    public static String getTranslation(String key, Lang lang, String... pairs) {
        String text = TRANSLATIONS.computeIfAbsent(lang, Message::load).getProperty(key, key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        return text;
    }

    public static Map<Lang, String> getAllTranslations(String key, String... pairs) {
        Map<Lang, String> translations = new EnumMap<>(Lang.class);
        for (Lang lang : Lang.values()) {
            translations.put(lang, getTranslation(key, lang, pairs));
        }
        return translations;
    }
}
