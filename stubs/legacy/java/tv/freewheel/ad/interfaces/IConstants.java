/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

public interface IConstants {

    String EVENT_REQUEST_COMPLETE();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_CUSTOM_ID();

    int ID_TYPE_CUSTOM();

    int SLOT_OPTION_INITIAL_AD_STAND_ALONE();

    int TIME_POSITION_CLASS_DISPLAY();
}
