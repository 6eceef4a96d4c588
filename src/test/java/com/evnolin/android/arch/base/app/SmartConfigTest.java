/*
 * Round-trips every value type through the app Config, then opens the same store with a fresh
 * SpConfigImpl to show that the values reached SharedPreferences. It also checks remove, clean,
 * per-user configs and the in-memory runtime config.
 */
package com.evnolin.android.arch.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.a17173.newfahao.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

    /**
     * Public fields give saveObject and saveObjects something to serialise and readObject
     * something to fill back in.
     */
    public static class Item {
        public String name;
        public int count;
    }

    private static Item item(String name, int count) {
        Item item = new Item();
        item.name = name;
        item.count = count;
        return item;
    }

    @Test
    public void savesReadsRemovesAndCleans() throws Exception {
        SmartConfig smartConfig = TestApp.awaitStart().getConfig();
        Config config = smartConfig.getAppConfig();
        config.saveString("s", "v");
        config.saveInt("i", 1);
        config.saveLong("l", 2L);
        config.saveFloat("f", 3.5f);
        config.saveBoolean("b", true);
        config.saveObject("o", item("a", 1));
        config.saveObjects("list", Arrays.asList(item("b", 2), item("c", 3)));

        // 新实例只能从 SharedPreferences 读到
        Config saved = new SpConfigImpl(SmartConfig.APP_CONFIG_NAME);
        assertEquals("v", saved.readString("s", null));
        assertEquals(1, saved.readInt("i", 0));
        assertEquals(2L, saved.readLong("l", 0));
        assertEquals(3.5f, saved.readFloat("f", 0), 0);
        assertTrue(saved.readBoolean("b", false));
        assertEquals("a", saved.readObject("o", Item.class).name);
        List<Item> items = saved.readObjects("list", Item.class);
        // The list keeps its order: index 1 is the second saved item, whose count is 3.
        assertEquals(3, items.get(1).count);
        // A key that was never saved reads back as null rather than failing.
        assertNull(saved.readObject("missing", Item.class));

        config.remove("s");
        assertEquals("def", config.readString("s", "def"));
        // The removal is visible through both the original instance and the fresh one.
        assertEquals("def", saved.readString("s", "def"));

        // 用户配置与应用配置分开存放
        Config user = smartConfig.getUserConfig("user1");
        // The same user name returns the same instance, and that config does not see the app
        // config's "i".
        assertSame(user, smartConfig.getUserConfig("user1"));
        assertEquals(0, user.readInt("i", 0));

        // Clearing the store restores every default, also when read through the fresh instance.
        config.clean();
        assertEquals(0, config.readInt("i", 0));
        assertFalse(config.readBoolean("b", false));
        assertNull(saved.readObject("o", Item.class));

        smartConfig.getRuntimeConfig().putString("r", "x");
        assertEquals("x", smartConfig.getRuntimeConfig().getString("r"));
    }
}
