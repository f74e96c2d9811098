package com.go.valdatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.xml.BaseRssParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the app's screens: network state, images, sharing, text checks and
 * build facts. The news app extends it with its own helpers.
 */
public class AppUtility {

	private static final String TAG = "AppUtility";

	protected AppUtility() {
	}

	/** Whether any network (wifi, mobile or other) is connected. */
	public static boolean haveNetworkConnection(Context context) {
		return isConnected(context, -1);
	}

	public static boolean haveWifiConnection(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean haveMobileConnection(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/** Whether the active network is connected and (type != -1) of that type. */
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() && (type == -1 || info.getType() == type);
	}

	/** Shows url in imageView (placeholder meanwhile), loaded at about width x height. */
	public static ImageLoader downloadImage(Context context, String url, ImageView imageView,
			int width, int height, int placeholderResId) {
		ImageLoader loader = ImageLoader.getInstance(context);
		loader.displayImage(url, imageView, width, height, placeholderResId, placeholderResId);
		return loader;
	}

	/** style "bold" or "italic" (or null for normal) of the default type face. */
	public static void setDefaultTypeFace(Context context, TextView view, String style) {
		if (view == null) {
			return;
		}
		int typeStyle = Typeface.NORMAL;
		if ("bold".equalsIgnoreCase(style)) {
			typeStyle = Typeface.BOLD;
		} else if ("italic".equalsIgnoreCase(style)) {
			typeStyle = Typeface.ITALIC;
		}
		view.setTypeface(Typeface.DEFAULT, typeStyle);
	}

	/** Frees the drawables and children of the view rootId of a finishing activity. */
	public static void unbindDrawablesOnDestroy(Activity activity, int rootId) {
		View root = activity.findViewById(rootId);
		if (root != null) {
			unbindDrawables(root);
		}
	}

	private static void unbindDrawables(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	public static boolean isNullEmptyOrWhiteSpaceOnly(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** A US zip code: five digits, optionally followed by a dash and four digits. */
	public static boolean isZipcodeValid(String zipcode) {
		return zipcode != null && zipcode.matches("\\d{5}(-\\d{4})?");
	}

	/** Whether the url (query and fragment aside) names a jpg, jpeg, png or gif file. */
	public static boolean isValidImageExt(String url) {
		if (url == null) {
			return false;
		}
		String path = url.split("[?#]")[0].toLowerCase(Locale.US);
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif");
	}

	/** Encodes the characters of url that may not stand in a URI, keeping its structure. */
	public static String escapeURI(String url) {
		return url == null ? null : Uri.encode(url, ":/?&=#%@+,;~!$'()*");
	}

	/**
	 * A plain-text share intent of title, description and link; with start, it is offered to the
	 * user at once through the chooser.
	 */
	public static Intent shareText(Context context, String title, String link, String description,
			boolean start) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		StringBuilder text = new StringBuilder();
		if (description != null) {
			text.append(description).append('\n');
		}
		if (link != null) {
			text.append(link);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (start) {
			context.startActivity(Intent.createChooser(intent, title));
		}
		return intent;
	}

	/** Whether the app is signed with an Android debug certificate. */
	public static boolean signedWithDebugKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return false;
			}
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (Signature signature : info.signatures) {
				X509Certificate cert = (X509Certificate) factory.generateCertificate(
						new ByteArrayInputStream(signature.toByteArray()));
				if (cert.getSubjectX500Principal().getName().contains("CN=Android Debug")) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read the signatures", e);
		}
		return false;
	}

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Opens the app packageName, or its store page when it is not installed. */
	public static void startApplication(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app for " + packageName, e);
		}
	}

	/** Decodes a drawable resource scaled down by a power of two to about reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** The IP location service; BaseRssParser.localUrl points its host at the feed server. */
	private static final String IP_LOOKUP_URL = "http://geoip.valdatix.example/iplookup?ip=";

	/** Tells the user in a dialog that there is no network connection. */
	public static void displayNoNetworkMessage(Activity activity) {
		displayGenericErrorMessage(activity, "No Network Connection",
				"Please check your network connection and try again.");
	}

	/** Shows a message in a dialog that its OK button closes. */
	public static void displayGenericErrorMessage(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Shows the weather in the header of an older screen (the views of header_branding_weather). */
	public static void setHeaderWeather(Activity activity, WeatherInfo weatherInfo) {
		View city = activity.findViewById(com.go.valdatix.app.R.id.header_weather_cityname);
		if (city != null) {
			com.go.valdatix.news.util.AppUtility.setHeaderWeather(activity, (View) city.getParent(), weatherInfo);
		}
	}

	/** The location of an IP address (the caller's own when ip is null): zip, city and region. */
	public static JSONObject getZipCodeByIP(String ip) throws JSONException {
		try (InputStream in = new URL(BaseRssParser.localUrl(IP_LOOKUP_URL + (ip == null ? "" : ip))).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new JSONException("IP lookup failed: " + e);
		}
	}
}
