/*
 * Singleton bridge between the Cocos2d-x game and Android. init stores the activity and loads two
 * payment tags from the private "port" preferences. The static methods then read those tags, show
 * toasts on the UI thread, record purchase items and finish the activity. They reach state through
 * _instance, so getInstance and init must have run first. purchaseFailed and purchaseSuccess are
 * native methods implemented in the game's native code.
 */
package third;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvelio.in.one.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LanguageBridge {
    private static LanguageBridge   _instance            = null;
    private Cocos2dxActivity                _activity            = null;
/*the mode of pay*/
    private String                                _paymentClearnessTag= "0";
    private String                                _paymentModeTag     = "0";
    public static int    remPrice = 0;

    public static LanguageBridge getInstance() {
        if(_instance == null) {
            _instance = new LanguageBridge();
        }
        return _instance;
    }

    public void init(Cocos2dxActivity activity) {
        _activity = activity;
        SharedPreferences clearnessPrefs = _activity.getSharedPreferences("port", Cocos2dxActivity.MODE_PRIVATE);
        if(clearnessPrefs != null) {
            // A missing key yields "0", matching the field's initial value.
            _paymentClearnessTag = clearnessPrefs.getString("hdtip", "0");
        }
        SharedPreferences payModePrefs = _activity.getSharedPreferences("port", Cocos2dxActivity.MODE_PRIVATE);
        if(payModePrefs != null) {
            // This default differs from the field's: a missing payMode key yields "1", which
            // getPayMode reads as true, while "0" remains only if init never runs.
            _paymentModeTag = payModePrefs.getString("payMode", "1");
        }
    }

    public native static void purchaseFailed();
    public native static void purchaseSuccess();

    /* 显示文本 */
    public static void showToast(final String info)
    {
    // Posted to the UI thread because a Toast must be created on a thread with a Looper; the
    // context comes from AppActivity.pInstance rather than the stored activity.
    _instance._activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            Toast.makeText(AppActivity.pInstance, info,
                    Toast.LENGTH_SHORT).show();
        }
    });
    }

    public static void paymentRequest(int paymentID) {
        // Sets remPrice for ids 1 to 7 (id 5 gives 1, id 3 gives 10) and records the item label
        // with UmengHelper; any other id changes nothing.
        if(paymentID==1){
            remPrice=2;
            UmengHelper.payStatisticItemName("商店购买");
        }else if(paymentID==2){
            remPrice=2;
            UmengHelper.payStatisticItemName("商店购买");
        }else if(paymentID==3){
            remPrice=10;
            UmengHelper.payStatisticItemName("商店购买");
        }else if(paymentID==4){
            remPrice=10;
            UmengHelper.payStatisticItemName("商店购买");
        }else if(paymentID==5){
            remPrice=1;
            UmengHelper.payStatisticItemName("复活礼包");
        }else if(paymentID==6){
            remPrice=10;
            UmengHelper.payStatisticItemName("商店购买");
        }else if(paymentID==7){
            remPrice=10;
            UmengHelper.payStatisticItemName("商店购买");
        }
    }

    public static void exitGame() {
        _instance._activity.finish();
    }

    public static String getPayClearness() {
        return _instance._paymentClearnessTag;
    }

    public static String getPayModeTag() {
        return _instance._paymentModeTag;
    }

    public Boolean getPayMode(){
        return !_paymentModeTag.equals("0");
    }

    public static void showAndroidTips(final String tips) {
        _instance._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(_instance._activity, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
