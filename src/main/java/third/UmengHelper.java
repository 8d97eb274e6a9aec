/*
 * Keeps the label of the most recent purchase item, set by payStatisticItemName, in a static
 * field.
 */
package third;

public class UmengHelper {
    private static String payWhere = "";


    public static void onCustomEvent(String whatToDo) {
    }

    public static void payStatistic(double price, int sdkChannel) {
    }

    public static void payStatisticItemName(String whereIntro) {
        payWhere = whereIntro;
    }


    public static void levelLogin(String gameMode) {
    }

    public static void levelFishied(String gameMode) {
    }
}
