/*
 * Holds one lazily created table for the whole process that maps bracketed emoji labels to the
 * name stems of their drawables, and answers lookups from a label to its stem. The table is filled
 * once in the constructor and handed out as the live map, so EmojiAdapter and every other caller
 * share the same entries in the same order.
 */
package com.selrelio.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiManager {

    private Map<String, String> emojiMap;
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static EmojiManager instance;

    private EmojiManager() {
        initEmojis();
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private void initEmojis() {
        // A LinkedHashMap keeps insertion order, so the order of the puts below is the order the
        // emoji appear across the grid pages; moving or inserting a line shifts every later emoji
        // to another cell and possibly another page.
        emojiMap = new LinkedHashMap<String, String>();
        // Each key is the label text in square brackets, and each value is the stem that
        // EmojiAdapter prefixes to find the drawable. Putting an existing key again keeps its
        // first position but replaces its value.
        emojiMap.put("[kelian]", "kelian");
        emojiMap.put("[haqian]", "haqian");
        emojiMap.put("[woshou]", "woshou");
        emojiMap.put("[aixin]", "aixin");
        emojiMap.put("[zuohengheng]", "zuohengheng");
        emojiMap.put("[weixiao]", "weixiao");
        emojiMap.put("[jingkong]", "jingkong");
        emojiMap.put("[tiaopi]", "tiaopi");
        emojiMap.put("[touxiao]", "touxiao");
        emojiMap.put("[youling]", "youling");
        emojiMap.put("[caidao]", "caidao");
        emojiMap.put("[cahan]", "cahan");
        emojiMap.put("[hecai]", "hecai");
        emojiMap.put("[keai]", "keai");
        emojiMap.put("[ciya]", "ciya");
        emojiMap.put("[saorao]", "saorao");
        emojiMap.put("[jingxi]", "jingxi");
        emojiMap.put("[ku]", "ku");
        emojiMap.put("[piezui]", "piezui");
        emojiMap.put("[se]", "se");
        emojiMap.put("[xia]", "xia");
        emojiMap.put("[yinxian]", "yinxian");
        emojiMap.put("[zhouma]", "zhouma");
        emojiMap.put("[kulou]", "kulou");
        emojiMap.put("[xu]", "xu");
        emojiMap.put("[jingya]", "jingya");
        emojiMap.put("[doge]", "doge");
        emojiMap.put("[bizui]", "bizui");
        emojiMap.put("[yangtuo]", "yangtuo");
        emojiMap.put("[shouqiang]", "shouqiang");
        emojiMap.put("[baoquan]", "baoquan");
        emojiMap.put("[yun]", "yun");
        emojiMap.put("[lanqiu]", "lanqiu");
        emojiMap.put("[zhemo]", "zhemo");
        emojiMap.put("[guzhang]", "guzhang");
        emojiMap.put("[shengli]", "shengli");
        emojiMap.put("[zaijian]", "zaijian");
        emojiMap.put("[dabing]", "dabing");
        emojiMap.put("[deyi]", "deyi");
        emojiMap.put("[hanxiao]", "hanxiao");
        emojiMap.put("[kun]", "kun");
        emojiMap.put("[hexie]", "hexie");
        emojiMap.put("[daku]", "daku");
        emojiMap.put("[wozuimei]", "wozuimei");
        emojiMap.put("[xiaoku]", "xiaoku");
        emojiMap.put("[xigua]", "xigua");
        emojiMap.put("[huaixiao]", "huaixiao");
        emojiMap.put("[liulei]", "liulei");
        emojiMap.put("[lenghan]", "lenghan");
        emojiMap.put("[qiudale]", "qiudale");
        emojiMap.put("[zhayanjian]", "zhayanjian");
        emojiMap.put("[qiaoda]", "qiaoda");
        emojiMap.put("[baojin]", "baojin");
        // The value is lowercase while the key is not, because Android resource names allow only
        // lowercase letters, digits and underscores.
        emojiMap.put("[OK]", "ok");
        emojiMap.put("[xiaojiujie]", "xiaojiujie");
        emojiMap.put("[gouyin]", "gouyin");
        emojiMap.put("[youhengheng]", "youhengheng");
        emojiMap.put("[tuosai]", "tuosai");
        emojiMap.put("[nanguo]", "nanguo");
        emojiMap.put("[quantou]", "quantou");
        emojiMap.put("[haixiu]", "haixiu");
        emojiMap.put("[koubi]", "koubi");
        emojiMap.put("[qiang]", "qiang");
        emojiMap.put("[pijiu]", "pijiu");
        emojiMap.put("[bishi]", "bishi");
        emojiMap.put("[yiwen]", "yiwen");
        emojiMap.put("[liuhan]", "liuhan");
        emojiMap.put("[wunai]", "wunai");
        emojiMap.put("[aini]", "aini");
        emojiMap.put("[bangbangtang]", "bangbangtang");
        emojiMap.put("[penxue]", "penxue");
        emojiMap.put("[haobang]", "haobang");
        emojiMap.put("[qinqin]", "qinqin");
        emojiMap.put("[xiaoyanger]", "xiaoyanger");
        emojiMap.put("[fendou]", "fendou");
        emojiMap.put("[ganga]", "ganga");
        emojiMap.put("[shuai]", "shuai");
        emojiMap.put("[juhua]", "juhua");
        emojiMap.put("[baiyan]", "baiyan");
        emojiMap.put("[fanu]", "fanu");
        emojiMap.put("[jie]", "jie");
        emojiMap.put("[chi]", "chi");
        emojiMap.put("[kuaikule]", "kuaikule");
        emojiMap.put("[zhuakuang]", "zhuakuang");
        emojiMap.put("[shui]", "shui");
        emojiMap.put("[dan]", "dan");
        emojiMap.put("[aoman]", "aoman");
        emojiMap.put("[fadai]", "fadai");
        emojiMap.put("[leiben]", "leiben");
        emojiMap.put("[tu]", "tu");
        emojiMap.put("[weiqu]", "weiqu");
        // This entry is the last cell of the last page.
        emojiMap.put("[xieyanxiao]", "xieyanxiao");
    }

    /**
     * Returns the map itself rather than a copy, so a change made by one caller is seen by every
     * other user of the singleton.
     */
    public Map<String, String> getEmojis() {
        return emojiMap;
    }

    /**
     * Unknown labels, including null, yield an empty string rather than null, so callers can use
     * the result without a null check.
     */
    public String resolveEmoji(String emojiLabel) {
        if (emojiMap.containsKey(emojiLabel)) {
            return emojiMap.get(emojiLabel);
        } else {
            return "";
        }
    }

}
