/*
 * Feeds two strings to PinyinUtils.toPinyin and compares the results. The first expects the
 * u-umlaut spelling "lv". The second expects the surrounding spaces trimmed and "a1" kept after
 * the pinyin.
 */
package cn.bradalin.tmred.outside;

import static org.junit.Assert.assertEquals;

import cn.bradalin.tmred.utils.PinyinUtils;

import org.junit.Test;

/**
 * PinyinUtils (the contacts' pinyin sort key) through the served pinyin4j: lower case, no tone
 * marks, "v" for u-umlaut, the first reading of each Chinese character, other characters kept, the
 * input trimmed.
 */
public class PinyinUtilsTest {

    @Test
    public void chineseNameBecomesToneLessLowerCasePinyin() {
        assertEquals("lvxiaoming", PinyinUtils.toPinyin("\u5415\u5c0f\u660e"));
        assertEquals("zhanga1", PinyinUtils.toPinyin("  \u5f20a1 "));
    }
}
