/*
 * Finds hashtags in a text and returns them either as index pairs or as strings. A tag starts at
 * '#' and runs up to the next space. getTagList turns the index pairs from findTagIndex into
 * substrings of the original text.
 */
package com.bridavel.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TagUtils {

    /**
     * 将字符串中标签的开始索引和结束索引记录下来，并装到集合中
     * 标签以 # 开头，以空格结尾
     *
     * @param content 例如：#体育 下午好
     */
    public static List<TagIndexBean> findTagIndex(String content) {
        //防止最后一个标签索引越界
        content = content + " ";
        List<TagIndexBean> list = new ArrayList<>();
        // The appended space makes content non-empty here even when the input is empty, so an
        // empty input returns an empty list from the loops.
        if (!TextUtils.isEmpty(content)) {
            int len = content.length();
            for (int i = 0; i < len; i++) {
                TagIndexBean tagIndexBean = new TagIndexBean();
                char ch = content.charAt(i);
                if (ch == '#') {
                    tagIndexBean.start = i;
                    //标签的开头和结尾不能连在一起，至少要间隔一个字符；外层循环从标签结尾之后继续
                    for (i += 2; i < len; i++) {
                        char next = content.charAt(i);
                        if (next == ' ') {
                            tagIndexBean.end = i;
                            list.add(tagIndexBean);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    public static List<String> getTagList(String content){
        List<String> tags = new ArrayList<>();
        List<TagIndexBean> tagIndexs = findTagIndex(content);
        if (tagIndexs.size()>0) {
            for (int i = 0; i < tagIndexs.size(); i++) {
                // end can equal the original length when the tag ends at the appended space, which
                // is a valid exclusive end. For example "#体育 下午好" has start 0 and end 3, giving
                // "体育".
                tags.add(content.substring(tagIndexs.get(i).start+1,tagIndexs.get(i).end));
            }
        }
        return tags;
    }

    /**
     * start is the index of '#' and end is the index of the terminating space, exclusive of the
     * tag text.
     */
    public static class TagIndexBean {
        public int end;
        public int start;
    }
}
