package collections;

import java.util.ArrayList;
import java.util.List;

public final class HexUtils {
    private HexUtils() {
    }

    public static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }
}
