/*
 * Orders Integer values ascending by subtracting the second from the first; the MeClEngine passed
 * to the constructor is not kept.
 */
package jp.co.dalvozo.mcbook;

import java.util.Comparator;

class IntegerAscendingComparator implements Comparator {
    IntegerAscendingComparator(MeClEngine engine) {}

    public int compareIntegers(Integer num1, Integer num2) {
        return num1.intValue() - num2.intValue();
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareIntegers((Integer) obj1, (Integer) obj2);
    }
}
