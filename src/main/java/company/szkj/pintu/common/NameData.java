/*
 * Singleton that hands out random numbers and random default nicknames picked from a fixed list.
 */
package company.szkj.pintu.common;

import java.util.Random;

/**
 * Random numbers and default nicknames for new accounts.
 */
public class NameData {
    private static final String[] NAMES = {"快乐小拼图", "追风少年", "星河漫步", "清风徐来", "阳光微笑", "夏日晴空", "云朵飘飘", "月下听风"};
    private static NameData instance;
    private final Random random = new Random();

    public static synchronized NameData getInstance() {
        if (instance == null) {
            instance = new NameData();
        }
        return instance;
    }

    public int getRandomNumber(int n) {
        // Result lies in 0 to n-1; n must be positive or nextInt throws.
        return random.nextInt(n);
    }

    public String getRandomName() {
        return NAMES[getRandomNumber(NAMES.length)];
    }
}
