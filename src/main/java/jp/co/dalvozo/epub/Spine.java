/*
 * Holds a package's reading order in a synchronized list, with an id and page count.
 */
package jp.co.dalvozo.epub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Spine {

    public String id;

    public int pageCount = 0;

    public List items = Collections.synchronizedList(new ArrayList());
}
