/*
 * Back and forward history of integer reading positions with a cursor. Every push, goBack and
 * goForward takes the current position, writes it into the slot under the cursor, then moves; push
 * also drops forward entries and appends a copy that the next move overwrites. The listener hears
 * of each push and of each move with the stored position it lands on.
 */
package jp.co.dalvozo.mcbook;

import java.util.ArrayList;

public class NavigationHistory {
    /**
     * Raw list of Integer; starts as [0] with position 0, and no method shown here can empty it.
     */
    private ArrayList items;
    NavigationListener listener;
    private int position;

    public NavigationHistory() {
        this.items = null;
        this.listener = null;
        this.position = 0;
        this.items = new ArrayList();
        this.items.add(0);
    }

    public void push(int value) {
        // Removes entries above the cursor from the end down; with position 0 and [4, 7, 9] the
        // list becomes [4].
        for (int size = this.items.size() - 1; size >= 0 && size > this.position; size--) {
            this.items.remove(size);
        }
        int current = this.position;
        if (current >= 0 && current < this.items.size()) {
            this.items.set(this.position, Integer.valueOf(value));
        }
        // Example: [0] with cursor 0 and push(5) gives [5, 5] with cursor 1; goBack(9) then gives
        // [5, 9], cursor 0, and onGoBack(5).
        this.items.add(Integer.valueOf(value));
        this.position = this.items.size() - 1;
        NavigationListener navigationListener = this.listener;
        if (navigationListener != null) {
            navigationListener.onHistoryChanged();
        }
    }

    public void setListener(NavigationListener navigationListener) {
        this.listener = navigationListener;
    }

    public boolean canGoBack() {
        int index = this.position - 1;
        return index >= 0 && index < this.items.size();
    }

    public void goBack(int value) {
        int index = this.position - 1;
        // With no earlier slot nothing changes and the listener is not called.
        if (index >= 0 && index < this.items.size()) {
            int current = this.position;
            if (current >= 0 && current < this.items.size()) {
                this.items.set(this.position, Integer.valueOf(value));
            }
            this.position = index;
            NavigationListener navigationListener = this.listener;
            if (navigationListener != null) {
                navigationListener.onGoBack(((Integer) this.items.get(index)).intValue());
            }
        }
    }

    public boolean canGoForward() {
        int index = this.position + 1;
        return index >= 0 && index < this.items.size();
    }

    public void goForward(int value) {
        int index = this.position + 1;
        // Mirror of goBack: goForward(3) on [5, 9] with cursor 0 gives [3, 9], cursor 1, and
        // onGoForward(9).
        if (index >= 0 && index < this.items.size()) {
            int current = this.position;
            if (current >= 0 && current < this.items.size()) {
                this.items.set(this.position, Integer.valueOf(value));
            }
            this.position = index;
            NavigationListener navigationListener = this.listener;
            if (navigationListener != null) {
                navigationListener.onGoForward(((Integer) this.items.get(index)).intValue());
            }
        }
    }
}
