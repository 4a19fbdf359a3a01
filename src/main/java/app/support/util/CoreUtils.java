/*
 * Static helpers used across the app, mostly for platform checks, chat attachments and images,
 * chat message JSON, and a hand-built Parcel field format. The Parcel writers share one layout:
 * each field starts with an int header that holds the field id and the payload length.
 * Variable-size fields are written as beginHeaderWithType, then the payload, then finishHeader,
 * which patches the real length into a placeholder. Message JSON goes through parseMessages and
 * parseMessage into IssueDatabase; createLocalScreenshotMessage uses formatLastMessageDate so a
 * local message sorts after the conversation's last one. watchFeature and cnFeature cache feature
 * lookups for the life of the process.
 */
package app.support.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.h_2;
import app.storage.IssueDatabase;
import app.reminder.DateFormats;
import app.chat.ConversationApi;
import app.chat.DebugLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class CoreUtils {

    public static Context appContext;
    public static String appKey;

    /**
     * Null until isAndroidWatch first runs; after that it holds the cached answer, so later calls
     * never query the package manager again.
     */
    public static Boolean watchFeature;

    public static Boolean cachedFlag;

    /**
     * Null until isCnWatch reaches its API 24+ branch; after that it caches the
     * Lollipop-and-feature check.
     */
    public static Boolean cnFeature;

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isAndroidWatch(Context context) {
        if (watchFeature == null) {
            watchFeature = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH &&
                    context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
        }// end of if block
        return watchFeature;
    }// end of method isAndroidWatch

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isCnWatch(Context context) {
        // Result by case: not a watch gives false; a watch below API 24 gives true; a watch on API
        // 24 or later gives the cached feature check, but only below API 26.
        if (isAndroidWatch(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cnFeature == null) {
                    cnFeature = isLollipop() && context.getPackageManager().hasSystemFeature("cn.google");
                }
                return cnFeature && !isOreoOrLater();
            }
            return true;
        }
        return false;
    }// end of method isCnWatch

    /**
     * Method which indicates if the given request likely has a body or not.
     * Right now we check if the method is POST, PUT, PATCH or DELETE
     * @param method the http method
     * @return true if this method likely has a body, false otherwise
     */
    public static boolean hasRequestBody(String method) {
        // The match is exact and case-sensitive, so "post" gives false, and a null method throws
        // NullPointerException.
        return method.equals("POST")
                || method.equals("PUT")
                || method.equals("PATCH")
                || method.equals("DELETE");
    }// end of method hasRequestBody

    /**
     * Opens the installed package's binary manifest and walks its XML events to read the
     * application tag's logo attribute.
     */
    public static int getAppLogoResId(Context context) {
        int logoResId = 0;
        try {
            XmlResourceParser parser = context.createPackageContext(context.getApplicationInfo().packageName,
                    0).getAssets().openXmlResourceParser("AndroidManifest.xml");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("application".equals(parser.getName())) {
                        // Scans attributes from last to first and stops at the first one named
                        // logo. A logo attribute with no resource value yields 0, which takes the
                        // icon fallback below.
                        for (int i = parser.getAttributeCount() - 1; i >= 0; i--) {
                            String attrName = parser.getAttributeName(i);
                            if ("logo".equals(attrName)) {
                                logoResId = parser.getAttributeResourceValue(i, 0);
                                break;
                            }
                        }
                    }
                }
                eventType = parser.nextToken();
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A logo id of 0 means no logo was found, so the application's icon id is returned
        // instead.
        return logoResId == 0 ? context.getApplicationInfo().icon : logoResId;
    }// end of method getAppLogoResId

    /**
     * Returns true only for the listed image MIME types; otherwise shows a long toast and returns
     * false.
     */
    public static boolean isImageIntent(Activity activity, Intent data) {
        boolean result = true;
        Uri uri = data.getData();
        String mimeType = activity.getContentResolver().getType(uri);
        String[] allowedMimeTypes = {"image/jpeg", "image/png", "image/gif", "image/x-png", "image/x-citrix-pjpeg", "image/x-citrix-gif", "image/pjpeg"};
        Set<String> supportedMIMETypes = new HashSet<>(Arrays.asList(allowedMimeTypes));
        // A null MIME type, as returned for an unknown content Uri, is not in the set, so it is
        // rejected with the toast.
        if (!supportedMIMETypes.contains(mimeType)) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(h_2.C),
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public static boolean isEnabled() {
        return true;
    }// end of method isEnabled

    public static boolean isDisabled() {
        return false;
    }// end of method isDisabled

    /**
     * Returns false when there is no active network at all, as well as when the active one is not
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Resolves a picked image Uri to a filesystem path through the media DATA column. Returns null
     * after a toast when no usable path is found or the file is over the size limit.
     */
    public static String getPathFromUri(Activity activity, Intent data) {
        Uri uri = data.getData();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        String filePath;
        File file;
        try {
            cursor = activity.managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
            file = new File(filePath);
        } catch (NullPointerException npe) {
            showErrorToast(activity);
            return null;
        }
        if (!file.exists()) {
            showErrorToast(activity);
            return null;
        }
        long fileSize = file.length();
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. The toast argument works out to 5.0, the
        // limit in megabytes, for the string's format placeholder.
        if (fileSize > 1024 * 1024 * 5) {
            String t = String.format(activity.getResources().getString(h_2.y), ((float) (1024 * 1024 * 5) / (float) (1024 * 1024)));
            Toast.makeText(activity.getApplicationContext(), t, Toast.LENGTH_LONG).show();
            return null;
        }
        return filePath;
    }

    public static void showErrorToast(Activity activity) {
        String t = activity.getResources().getString(h_2.z);
        Toast.makeText(activity.getApplicationContext(), t, Toast.LENGTH_LONG).show();
    }

    /**
     * Parsing stops at the first element that throws JSONException, such as one missing a required
     * key. The messages parsed before it are still returned, so the result can be shorter than
     * msgs.
     */
    public static List<c.g.g.IssueMessage> parseMessages(JSONArray msgs) {
        List<c.g.g.IssueMessage> messageList = new ArrayList<>();
        try {
            for (int i = 0; i < msgs.length(); i++) {
                messageList.add(parseMessage(msgs.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return messageList;
    }

    /**
     * issue_id, id, body, origin, type, created_at, author and meta are required and throw
     * JSONException when absent. author and meta must be JSON objects and are kept as their JSON
     * text. screenshot and the three flags are optional, defaulting to an empty string and false.
     */
    public static c.g.g.IssueMessage parseMessage(JSONObject msg) throws JSONException {
        String conversationId = msg.getString("issue_id");
        String messageId = msg.getString("id");
        String body = msg.getString("body");
        String origin = msg.getString("origin");
        String type = msg.getString("type");
        String createdDate = msg.getString("created_at");
        String author = msg.getJSONObject("author").toString();
        String meta = msg.getJSONObject("meta").toString();
        String screenshot = msg.optString("screenshot");
        boolean seen = msg.optBoolean("seen");
        boolean invisible = msg.optBoolean("invisible");
        boolean inProgress = msg.optBoolean("inProgress");
        return new c.g.g.IssueMessage(conversationId, messageId, body, origin, type, createdDate, author, meta,
                screenshot, seen, invisible, inProgress);
    }

    /**
     * The issue must have at least one message: an empty list makes get(-1) throw, and that
     * exception is not caught here.
     */
    public static String formatLastMessageDate(c.g.g.Issue issue) {
        String formattedDate = "";
        Date currentDate = new Date();
        try {
            List<c.g.g.IssueMessage> messageList = issue.getMessages();
            c.g.g.IssueMessage msg = messageList.get(messageList.size() - 1);
            Date lastMessageDate = DateFormats.createdAt.parse(msg.created);
            // Keep the new date after the last message's date
            if (currentDate.before(lastMessageDate)) {
                // Example: if the last message is stamped 12:00:10 and the device clock reads
                // 12:00:05, the result is 12:00:13.
                currentDate.setTime(lastMessageDate.getTime() + 3000);
            }
        } catch (ParseException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "resolveDate", e);
        }
        formattedDate = DateFormats.createdAt.format(currentDate);
        return formattedDate;
    }

    /**
     * Returns true only when the extra under the shown key equals the string "1". A null intent or
     * the direct-boot receive action always gives false.
     */
    public static boolean isNotificationMessage( Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            return false;
        }
        String messageType = intent.getStringExtra("google.c.a.e");
        return "1".equals(messageType);
    }// end of method isNotificationMessage

    /**
     * Encodes a nullable Boolean as null to -1, true to 1 and false to 0; byteToBoolean reverses
     * it.
     */
    public static byte toTriState(Boolean value) {
        return value == null ? (byte) -1 : value.booleanValue() ? (byte) 1 : (byte) 0;
    }

    // 0 for 2xx and 4xx statuses, 1 for 3xx and all others
    public static int classifyStatus(int status) {
        // Examples traced through the branches: 204 gives 0, 302 gives 1, 404 gives 0, and 503 or
        // 100 gives 1.
        if (status < 200 || status > 299) {
            if (status < 300 || status > 399) {
                if (status >= 400 && status <= 499) {
                    return 0;
                }
                return 1;
            } else {
                return 1;
            }
        }
        return 0;
    }// end of method classifyStatus

    public static int toIntExact(long value) {
        // The bounds are Integer.MIN_VALUE and Integer.MAX_VALUE, so 2147483648L throws while
        // 2147483647L is returned as is.
        if (-2147483648L <= value && value <= 2147483647L) {
            return (int) value;
        }
        throw new ArithmeticException("Value cannot fit in an int: " + value);
    }

    /**
     * resId is a theme attribute resolved against the context's current theme; when the theme does
     * not supply a color, Color.WHITE is returned.
     */
    public static int getThemeColor(Context context, int resId) {
        int color = Color.WHITE;
        int[] themeId = {resId};
        TypedArray a = context.getTheme().obtainStyledAttributes(themeId);
        int result = a.getColor(0, color);
        // recycle returns the TypedArray for reuse, so it must come after the color is read and
        // before returning.
        a.recycle();
        return result;
    }

    public static int beginHeader(Parcel parcel) {
        // Starts a variable-length header with a fixed field id; the returned position must be
        // passed to finishHeader once the payload is written.
        return beginHeaderWithType(parcel, 20293);
    }

    public static int beginHeaderWithType(Parcel parcel, int fieldId) {
        // OR-ing with -65536 sets the upper 16 bits to ones, the extended form in which the length
        // is a separate int. Here that int is a 0 placeholder that finishHeader overwrites.
        parcel.writeInt(fieldId | -65536);
        parcel.writeInt(0);
        // The returned position is just after the placeholder, where the payload starts;
        // finishHeader relies on the placeholder being the 4 bytes before it.
        return parcel.dataPosition();
    }

    /**
     * Returns the index of the first char at or after startIndex that appears in chars, or
     * input.length() when none does. Example: input "key=value;x", start 0, chars "=;" gives 3.
     */
    public static int indexOfAnyFrom( String input, int startIndex,  String chars) {
        while (startIndex < input.length()) {
            if (chars.indexOf(input.charAt(startIndex)) != -1) return startIndex;
            else startIndex++;
        }
        return startIndex;
    }

    public static long addExact(long left, long right) {
        long sum = left + right;
        // Overflow is only possible when both operands have the same sign and the sum's sign
        // differs from theirs. Example: Long.MAX_VALUE + 1 wraps negative, so it throws, while 5 +
        // (-7) passes because the signs differ.
        if ((left ^ sum) >= 0 || (left ^ right) < 0) return sum;
        throw new ArithmeticException("The calculation caused an overflow: " + left + " + " + right);
    }

    public static long readDuration(DataInput in) throws IOException {
        int h = in.readUnsignedByte();
        // The top two bits of the first byte select the unit and the number of bytes that follow
        switch (h >> 6) {
            case 0:
                // Top bits 00: the low six bits are a signed count of half-hours. Example: byte
                // 0x05 gives 5 * 30 = 150 minutes; 0x3F sign-extends to -1, giving -30 minutes.
                return TimeUnit.MINUTES.toMillis((long) ((h << 26 >> 26) * 30));
            case 1:
                // Top bits 01: the low six bits become the signed high part of a 30-bit minute
                // count, completed by three more bytes read big-endian.
                return TimeUnit.MINUTES.toMillis((((long) (h << 26 >> 2)) | ((long) in.readUnsignedByte() << 16)) | ((long) in.readUnsignedByte() << 8) | ((long) in.readUnsignedByte()));
            case 2:
                // Top bits 10: the low six bits become the signed high part of a 38-bit second
                // count, followed by four more bytes.
                return TimeUnit.SECONDS.toMillis((((((long) h) << 58) >> 26) | (in.readUnsignedByte() << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte()));
            default:
                // Top bits 11: the header's low bits are ignored, and the next eight bytes are
                // returned as a long as they are.
                return in.readLong();
        }
    }// end of method readDuration

    /**
     * Adds expiresIn seconds to the current time. Example: 1.5 gives now + 1500 ms, and 0 gives
     * now. A null argument throws on unboxing.
     */
    public static long toTimestampMillis(Float expiresIn) {
        long timestampMillis = System.currentTimeMillis();

        if (expiresIn.floatValue() != 0){
            timestampMillis += expiresIn.floatValue() * 1000;
        }

        return timestampMillis;
    }

    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, and outWidth and
        // outHeight then report that reduced size.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        if (reqWidth > 0) {
            // Keeps the decoded aspect ratio. Example: a 500x250 decode with reqWidth 200 gives
            // ratio 0.5 and height 100. A reqWidth of 0 or less returns the sampled bitmap
            // unscaled.
            float aspectRatio = (float) options.outHeight / options.outWidth;
            int reqHeight = (int) (reqWidth * aspectRatio);
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
        }

        return bitmap;
    }
    public static BitmapDrawable decodeBase64Drawable(Context context, String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        return new BitmapDrawable(context.getResources(), decodedBitmap);
    }

    /**
     * Builds a placeholder screenshot message, stores it in IssueDatabase, and returns the
     * matching LocalMessage. Returns null if building the JSON fails.
     */
    public static c.g.m.LocalMessage createLocalScreenshotMessage(String issueId, String encScreenshot, boolean inProgress) {
        c.g.m.LocalMessage message = null;
        try {
            String messageId = "localRscMessage_" + UUID.randomUUID().toString();
            // The issue's message list must not be empty, because formatLastMessageDate reads its
            // last element.
            String createdDate = formatLastMessageDate(IssueDatabase.getIssue(issueId));
            JSONObject messageJson = new JSONObject();
            messageJson.put("id", messageId);
            messageJson.put("issue_id", issueId);
            messageJson.put("type", "rsc");
            messageJson.put("origin", "admin");
            messageJson.put("body", "Attaching Screenshot...");
            messageJson.put("invisible", false);
            messageJson.put("screenshot", encScreenshot);
            messageJson.put("state", 0);
            messageJson.put("inProgress", inProgress);
            messageJson.put("created_at", createdDate);
            messageJson.put("seen", true);
            messageJson.put("author", new JSONObject());
            messageJson.put("meta", new JSONObject());
            JSONArray msgs = new JSONArray();
            msgs.put(messageJson);
            // The JSON goes through the same parser as fetched messages, so the stored row has the
            // same shape; every key parseMessage requires is set above.
            List<c.g.g.IssueMessage> messageList = parseMessages(msgs);
            IssueDatabase.saveMessages(messageList);
            message = new c.g.m.LocalMessage(messageId, "rsc", "admin", "Attaching Screenshot...", createdDate,
                    false, encScreenshot, 0, false, "");
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "addAndGetLocalRscMessage", e);
        }
        return message;
    }// end of method createLocalScreenshotMessage

    /**
     * Inverse of toTriState: 0 and 1 map to FALSE and TRUE, and -1 or any other byte maps to null.
     */
    public static Boolean byteToBoolean(byte b) {
        switch (b) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    public static Boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        // Both sides of the comparison use the same single-bit flag, so this is true exactly when
        // the window has FLAG_FULLSCREEN set.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static <T> T requireNonNull(T t) {
        if (t == null) throw new NullPointerException();
        return t;
    }

    /**
     * Copies selectedFile into app-private storage under baseName + index + "-thumbnail", for
     * example "img2-thumbnail". An existing file is not recopied, and its path is still returned.
     */
    public static String cacheThumbnail(Activity activity, ConversationApi settings, String selectedFile, String baseName, int index)
            throws IOException {
        FileInputStream readStream = null;
        FileOutputStream writeStream = null;
        try {
            String name = baseName + index + "-thumbnail";
            File file = new File(activity.getFilesDir(), name);
            String outputPath = file.getAbsolutePath();

            if (!file.exists()) {
                // The name is registered with settings before the copy starts, so it is recorded
                // even if the copy later fails with an IOException.
                settings.addCachedFile(name);
                readStream = new FileInputStream(new File(selectedFile));
                writeStream = activity.openFileOutput(name, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = readStream.read(buffer)) != -1) {
                    writeStream.write(buffer, 0, len);
                }
            }
            return outputPath;
        } catch(NullPointerException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "NPE", e);
            return null;
        } finally {
            if (writeStream != null) {
                writeStream.close();
            }
            if (readStream != null) {
                readStream.close();
            }
        }
    }

    /**
     * Checks run in order: text/rtf and text/csv come before the general text/ check, or they
     * would get the plain-text label. A null mimeType throws.
     */
    public static String getFileTypeLabel(Activity activity, String mimeType, String fileName) {
        String label = "";
        Resources res = activity.getResources();

        if (mimeType.contains("audio/")) {
            label = res.getString(h_2.S);
        }
        else if(mimeType.contains("video/")) {
            label = res.getString(h_2.T);
        }
        else if(mimeType.contains("application/pdf")) {
            label = res.getString(h_2.U);
        }
        else if(mimeType.contains("vnd.openxmlformats-officedocument")) {
            label = res.getString(h_2.V);
        }
        else if(mimeType.equals("text/rtf")) {
            label = res.getString(h_2.W);
        }
        else if(mimeType.equals("text/csv")) {
            label = res.getString(h_2.X);
        }
        else if(mimeType.startsWith("text/")) {
            label = res.getString(h_2.Y);
        }
        else {
            // Unmatched types are labelled by the text after the last dot of the file name.
            // Example: "report.final.xyz" gives "xyz", and a name without a dot is returned whole.
            String[] fileNameArr = fileName.split("\\.");
            if (fileNameArr.length > 0) {
                label = fileNameArr[fileNameArr.length - 1];
            }
            else {
                String[] fileTypeArr = mimeType.split("/");
                if (fileTypeArr.length > 0) {
                    label = fileTypeArr[fileTypeArr.length - 1];
                }
                else {
                    label = res.getString(h_2.Z);
                }
            }

        }

        return label;
    }

    public static String getRequestPath(URL url) {
        String file = url.getFile();
        // Ensures a leading slash. Example: a URL with no path, whose file is "", gives "/".
        if (file == null) {
            file = "/";
        } else if (!file.startsWith("/")) {
            file = "/" + file;
        }
        return file;
    }

    public static String encodeBase64(byte[] value) {
        if (value == null) {
            return null;
        }

        // DEFAULT output includes line breaks, including a trailing newline; encodeBase64UrlSafe
        // gives a single line instead.
        return Base64.encodeToString(value, Base64.DEFAULT);
    }

    /**
     * colorId is a theme attribute resolved through getThemeColor. SRC_ATOP paints that color only
     * where the drawable is already opaque, keeping its shape. A null drawable is ignored.
     */
    public static void tintDrawable(Context context, Drawable background, int colorId) {
        if (background != null) {
            int color = CoreUtils.getThemeColor(context, colorId);
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void writeByteField(Parcel parcel, int fieldId, byte value) {
        // The byte is widened to a 4-byte int, so its header declares length 4 like the int
        // fields.
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }// end of method writeByteField

    public static void writeDoubleField(Parcel parcel, int fieldId, double value) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeDouble(value);
    }

    public static void writeFloatField(Parcel parcel, int fieldId, float value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }// end of method writeFloatField

    public static void writeIntField(Parcel parcel, int fieldId, int value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }// end of method writeIntField

    public static void writeLongField(Parcel parcel, int fieldId, long value) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }// end of method writeLongField

    public static void writeBundleField(Parcel parcel, int fieldId, Bundle bundle, boolean writeNull) {
        // All nullable writers treat null the same way: with writeNull false, nothing is written
        // and the field is absent; otherwise a header with length 0 is written.
        if (bundle == null) {
            if (!writeNull) {
                return;
            }
            writeHeader(parcel, fieldId, 0);
            return;
        }
        // The payload length is unknown up front, so a placeholder header is written first and
        // then patched by finishHeader.
        int startPosition = beginHeaderWithType(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishHeader(parcel, startPosition);
    }// end of method writeBundleField

    public static void writeBinderField(Parcel parcel,
                                        int fieldId,
                                        IBinder binder,
                                        boolean writeNull) {
        if (binder == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        int startPosition = beginHeaderWithType(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, startPosition);
    }// end of method writeBinderField

    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable,
                                         int behavior, boolean writeNull) {
        if (parcelable == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        int startPosition = beginHeaderWithType(parcel, fieldId);
        parcelable.writeToParcel(parcel, behavior);
        finishHeader(parcel, startPosition);
    }// end of method writeParcelableField

    public static void writeFloatObjectField(Parcel parcel, int fieldId, Float value, boolean writeNull) {
        if (value == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }// end of method writeFloatObjectField

    public static void writeIntegerField(Parcel parcel, int fieldId, Integer value, boolean writeNull) {
        if (value == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value.intValue());
    }// end of method writeIntegerField

    /**
     * optional plays the same role as writeNull in the other writers: true writes a zero-length
     * header for null, and false writes nothing.
     */
    public static void writeStringField(Parcel parcel, int fieldId, String value, boolean optional) {
        if (value == null) {
            if (!optional) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        int startPosition = beginHeaderWithType(parcel, fieldId);
        parcel.writeString(value);
        finishHeader(parcel, startPosition);
    }// end of writeStringField

    public static <T extends Parcelable> void writeParcelableListField(Parcel parcel, int fieldId, List<T> list, boolean writeNull) {
        if (list == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        int startPosition = beginHeaderWithType(parcel, fieldId);
        int size = list.size();
        // Layout: the element count, then for each element either an int 0 for null or a
        // length-prefixed parcel. Items are always written with behavior flags 0.
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = list.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeLengthPrefixedParcelable(parcel, item, 0);
            }
        }
        finishHeader(parcel, startPosition);
    }// end of method writeParcelableListField

    public static void writeBooleanField(Parcel parcel, int fieldId, boolean value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }// end of method writeBooleanField

    public static <T extends Parcelable> void writeParcelableArrayField(Parcel parcel, int fieldId, T[] parcelables, int behavior, boolean writeNull) {
        if (parcelables == null) {
            if (!writeNull) return;
            writeHeader(parcel, fieldId, 0);
            return;
        }
        int startPosition = beginHeaderWithType(parcel, fieldId);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Unlike the list writer, array elements are written with the caller's behavior
                // flags.
                writeLengthPrefixedParcelable(parcel, parcelable, behavior);
            }
        }

        finishHeader(parcel, startPosition);
    }// end of method writeParcelableArrayField

    /**
     * Writes an int slot, then the parcelable, then rewinds to overwrite the slot with the byte
     * size just written. Finally it moves back to the end, so later writes continue after the
     * object.
     */
    public static <T extends Parcelable> void writeLengthPrefixedParcelable(Parcel parcel, T parcelable, int behavior) {
        int position = parcel.dataPosition();
        // The initial 1 is only a placeholder; it is overwritten below. A null item is written by
        // callers as a lone 0 instead.
        int nSize = 1;
        parcel.writeInt(nSize);
        int nPos1 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, behavior);
        int nPos2 = parcel.dataPosition();
        parcel.setDataPosition(position);
        parcel.writeInt(nPos2 - nPos1);
        parcel.setDataPosition(nPos2);
    }// end of method writeLengthPrefixedParcelable

    /**
     * alpha is expected in 0..1 and replaces the current text alpha. Example: 0.5 gives
     * floor(127.5) = 127, keeping the RGB values.
     */
    public static void setTextAlpha(TextView textView, float alpha) {
        int textColor = textView.getCurrentTextColor();
        int alphaInt = (int) Math.floor(alpha * 255);
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        textView.setTextColor(Color.argb(alphaInt, red, green, blue));
    }// end of method setTextAlpha

    // Lengths of 0xffff or more are written as a separate int after the field id
    public static void writeHeader(Parcel parcel,
                                    int fieldId,
                                    int length) {
        // Short form example: fieldId 3 and length 4 pack into 4 << 16 | 3 = 262147. fieldId must
        // fit in the low 16 bits, or it would mix with the length bits.
        if (length >= 65535) {
            parcel.writeInt(fieldId | -65536);
            parcel.writeInt(length);
            return;
        }
        parcel.writeInt(fieldId | length << 16);
    }

    /**
     * startPosition must come from beginHeaderWithType; the 4 bytes before it are the placeholder
     * this overwrites.
     */
    public static void finishHeader(Parcel parcel,
                                     int startPosition) {
        int endPosition = parcel.dataPosition();
        // Example: a header started at position 8 returns 16; if the payload ends at 40, the int
        // at 12 becomes 24, and writing resumes at 40.
        parcel.setDataPosition(startPosition - 4);
        int length = endPosition - startPosition;
        parcel.writeInt(length);
        parcel.setDataPosition(endPosition);
    }

    /**
     * Produces a flat JSON-like object whose members follow HashMap iteration order. Example: a=1
     * and b=null give {"a":"1","b":null}. Keys and values are copied as given, with no escaping.
     */
    public static void appendJsonMap(StringBuilder sb, HashMap<String, String> data) {
        boolean isFirstProperty = true;
        sb.append("{");
        for (String key : data.keySet()) {
            if (!isFirstProperty) {
                sb.append(",");
            }
            isFirstProperty = false;
            String value = data.get(key);
            sb.append("\"");
            sb.append(key);
            sb.append("\":");
            if (value == null) {
                sb.append("null");
            } else {
                sb.append("\"");
                sb.append(value);
                sb.append("\"");
            }
        }
        sb.append("}");
    }

    /**
     * Appends the elements' toString values separated by commas, with no brackets. Example:
     * {1,2,3} gives "1,2,3". A null element throws.
     */
    public static <T> void appendArray(StringBuilder sb, T[] array) {
        int arrayLength = array.length;
        for (int i = 0; i < arrayLength; ++i) {
            if (i != 0) sb.append(",");
            sb.append(array[i].toString());
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
        return;
    }

    public static int parseIntClamped(String in, int def) {
        try {
            // We try to parse as a long first otherwise there might be an overflow
            long value = Long.parseLong(in);
            if (value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
            // Clamps to 0..Integer.MAX_VALUE. Examples: "-5" gives 0, "99999999999" gives
            // 2147483647, and "abc" or null returns def.
            if (value < 0) return 0;
            return (int) value;
        } catch (NumberFormatException ignore) {
        }
        return def;
    }

    /**
     * Returns the first index at or after startIndex that is not a space or tab, or
     * input.length(). Example: "  \tx" from 0 gives 3.
     */
    public static int skipSpacesAndTabs(String input, int startIndex) {
        for (; startIndex < input.length(); startIndex++) {
            char ch = input.charAt(startIndex);
            if (ch != ' ' && ch != '\t') {
                break;
            }
        }
        return startIndex;
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls are equal; one null and one non-null are not.
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so this returns false there as well.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean tableHasRow( SQLiteDatabase db,
                                      String tableName,
                                      String whereClause,
                                      String[] whereArgs) {
        // tableName and whereClause are inserted as text; only whereArgs are bound to the clause's
        // ? placeholders. COUNT(*) counts every match, and LIMIT 1 only limits the single result
        // row.
        String query = "SELECT COUNT(*) FROM " + tableName + " WHERE " + whereClause + " LIMIT 1";
        long count = DatabaseUtils.longForQuery(db, query, whereArgs);

        return count > 0;
    }

    /**
     * expiredAt is a timestamp in seconds. The result is the expiry second, with its fraction
     * dropped, minus the current time formatted with DateFormats.timestamp. It is positive while
     * expiry lies ahead, and unparsable input returns 0.
     */
    public static Float secondsSinceTimestamp(String expiredAt) {
        DecimalFormat df = DateFormats.timestamp;
        String timeStamp = df.format((System.currentTimeMillis()/1000.0));
        try {
            double expiredTime = Double.parseDouble(expiredAt) * 1000;
            Date expiryDate = new Date((long) expiredTime);
            long expiryTimeStamp = expiryDate.getTime() / 1000;
            return (float) (expiryTimeStamp - Double.parseDouble(timeStamp));
        } catch (NumberFormatException ignore) { }
        return 0f;
    }

    public static String encodeBase64UrlSafe(byte[] value) {
        if (value == null) {
            return null;
        }
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the output on one
        // line without newlines.
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Keeps only string values. Example: {"a":"x","b":2,"c":{}} gives {a=x}; numbers, booleans,
     * nulls and nested values are dropped.
     */
    public static HashMap<String, String> jsonToStringMap(JSONObject data) {
        HashMap<String, String> result = new HashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = "";
            try {
                Object obj = data.get(key);
                if (obj instanceof String) {
                    value = data.getString(key);
                    result.put(key, value);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Invalid JSON gives an empty list, and a failure part way keeps the strings already added.
     */
    public static ArrayList<String> parseStringArray(String input) {
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(input);
            int len = jsonArray.length();
            for (int i =0; i < len; i++) {
                result.add(jsonArray.getString(i));
            }
        } catch (JSONException none) {
        }
        return result;
    }

    public static void applyFullScreenFlags(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        // A missing extra reads as false, but a launch intent with no extras at all throws
        // NullPointerException here.
        Boolean fullScreenEnabled = extras.getBoolean("showInFullScreen");
        if (fullScreenEnabled) {
            // FLAG_FORCE_NOT_FULLSCREEN is cleared first, since while set it would keep the window
            // from going full screen.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}// end of class CoreUtils
