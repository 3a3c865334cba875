package com.lanrarex.type;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Selections handed between screens in intents still match the items listed on screen. */
public class SelectionRulesTest {

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T throughIntent(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(value);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void handedBackSelectionsMatchTheListedItems() throws Exception {
        TipTypeInfo listed = new TipTypeInfo();
        listed.setTypeId(2);
        listed.setType("求职");
        HashSet<TipTypeInfo> checked = new HashSet<TipTypeInfo>(throughIntent(new ArrayList<TipTypeInfo>(Arrays.asList(listed))));
        assertTrue(checked.contains(listed));

        ItemsInfo item = new ItemsInfo();
        item.setEntityId("31");
        List<ItemsInfo> selected = throughIntent(new ArrayList<ItemsInfo>(Arrays.asList(item)));
        assertTrue(selected.remove(item));

        List<EditTagInfo> tags = throughIntent(new ArrayList<EditTagInfo>(Arrays.asList(new EditTagInfo(5, "java"))));
        assertTrue(tags.contains(new EditTagInfo(0, "java")));
        assertFalse(tags.contains(new EditTagInfo(0, "go")));
    }
}
