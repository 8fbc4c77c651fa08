/*
 * Builds the system chooser a web page gets when it asks to upload a file, then turns the
 * chooser's activity result into the URI or URIs handed back to the page. The chooser pairs a file
 * picker with an optional camera capture, and it is launched from the host fragment so the result
 * comes back through that fragment. The pending page callback (single-URI or array) and
 * cameraOutputUri are fields set on the request side and read on the result side, so
 * operateActivityResult must be given the fragment's results after onShowFileChooser or
 * openFileChooser has run. Camera output goes to a fixed temporary file under the app's files
 * directory, shared through a FileProvider on API 24 and above. The host must forward permission
 * results to onRequestPermissionsResult for the camera-denied toast to appear.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.ChooseFileListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * jarvis default choose file implementation
 */
public class FileDefaultChooseManager implements ChooseFileListener {

    /**
     * Request codes that tell the legacy single-URI chooser, the array-based chooser and the
     * camera permission request apart; operateActivityResult consumes only the two chooser codes.
     */
    private static final int JOCKEY_REQUEST_SELECT_FILE_LEGACY_CODE = 10087;
    private static final int JOCKEY_REQUEST_SELECT_FILE_CODE = 10088;
    private static final int JOCKEY_REQUEST_PERMISSION_CODE_CAMERA = 10090;

    /**
     * Host fragment: its activity supplies the context, and it launches the chooser so the result
     * arrives in its onActivityResult.
     */
    public JarvisWebviewFragment fragment;
    /**
     * Pending callback for the legacy path, set in openFileChooser and nulled as soon as it is
     * answered, so each request gets exactly one reply.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for the array path, set in onShowFileChooser and nulled once answered in
     * operateActivityResult.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    /**
     * URI of the temporary file the camera was told to write. It is set while the chooser is built
     * and read when the result arrives, both to check whether the camera produced output and as
     * the target for saved thumbnails.
     */
    public Uri cameraOutputUri = null;

    public FileDefaultChooseManager(JarvisWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public final Activity requireActivity() {
        // Throws instead of returning null so callers can use the activity directly; calling this
        // after the fragment has detached fails with IllegalStateException.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalStateException("activity never be null");
        }
        return activity;
    }

    public final Intent createChooserIntent(String[] acceptTypes) {
        Activity activity = requireActivity();

        boolean hasVideo = false;
        if (acceptTypes != null && acceptTypes.length > 0) {
            for (String acceptType : acceptTypes) {
                if (acceptType.contains("video")) {
                    hasVideo = true;
                    break;
                }
            }
        }

        Intent captureIntent;
        if (hasVideo) {
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (hasVideo) {
            // Quality value 1 asks the capture app for high-quality video.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }

        // 检查相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous, so the capture intent is still built and
            // offered in this same call whatever the user later answers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, JOCKEY_REQUEST_PERMISSION_CODE_CAMERA);
            } else {
                Toast.makeText(requireActivity(), "未授予相机权限，无法打开相机", Toast.LENGTH_SHORT).show();
            }
        }

        // The camera is offered only when some activity can handle the capture intent and the
        // temporary file was created; otherwise captureIntent becomes null and the chooser shows
        // only the file picker.
        if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = createMediaFile(hasVideo);
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraOutputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".jarvis.webview.provider", photoFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                } else {
                    // Below API 24 the URI is only recorded and not given as EXTRA_OUTPUT, so
                    // result handling falls back to saving a returned "data" bitmap into it.
                    cameraOutputUri = Uri.fromFile(photoFile);
                }
            } else {
                captureIntent = null;
            }

        } else {
            captureIntent = null;
        }

        // The picker is the chooser's main intent, and the camera is added as an extra initial
        // option.
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (hasVideo) {
            fileIntent.setType("video/*");
        } else {
            fileIntent.setType("image/*");
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);

        if (captureIntent != null) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        }
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择操作");
        return chooserIntent;
    }

    /**
     * Create a new empty media file, replacing any old one. If unable to create, return null.
     */
    public final File createMediaFile(boolean isVideo) {
        // The directory is the files dir plus CHOOSER_DIR. Each step that fails (mkdirs, delete,
        // createNewFile, or an IOException) returns null, and callers then drop the camera option.
        String takePhotoFilePath = requireActivity().getFilesDir().getAbsolutePath() + CHOOSER_DIR;
        File filePath = new File(takePhotoFilePath);
        if (!filePath.exists() && !filePath.mkdirs()) {
            return null;
        }
        File takePhotoFile;
        if (isVideo) {
            // Fixed names mean every call replaces the previous capture, so at most one pending
            // photo and one pending video file exist.
            takePhotoFile = new File(takePhotoFilePath, "tmp_video_record_file_provider.mp4");
        } else {
            takePhotoFile = new File(takePhotoFilePath, "tmp_take_photo_file_provider.jpg");
        }
        if (takePhotoFile.exists() && !takePhotoFile.delete()) {
            return null;
        }
        try {
            if (!takePhotoFile.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return takePhotoFile;
    }

    public final int getFileSize() {
        // Returns the bytes available from the camera output URI, which serves as evidence that
        // the camera wrote to it. The freshly created empty file, a null URI, or any failure to
        // open or read all give 0.
        if (cameraOutputUri != null) {
            InputStream inputStream = null;
            try {
                inputStream = requireActivity().getContentResolver().openInputStream(cameraOutputUri);
                if (inputStream != null) {
                    return inputStream.available();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    public final boolean saveBitmapToOutput(Bitmap bitmap) {
        // Starts as true, so with a null cameraOutputUri nothing is written and true is still
        // returned; only a failure while opening or compressing returns false.
        boolean isSuccess = true;
        if (cameraOutputUri != null) {
            OutputStream os = null;
            try {
                os = requireActivity().getContentResolver().openOutputStream(cameraOutputUri);
                // Writes a JPEG at quality 100. Errors from flush or close are only logged and do
                // not change the result.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled. A grant needs no action because the chooser has
        // already been launched; a denial of the first permission shows a toast.
        if (requestCode == JOCKEY_REQUEST_PERMISSION_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(requireActivity(), "未授予相机权限，无法打开相机", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.d("FileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        // The callback is stored before launching so operateActivityResult can answer it;
        // returning true tells WebView this object now owns that callback.
        uploadMessageArray = filePathCallback;
        String[] acceptTypes = null;
        // Accept types are read only on API 21 and above; otherwise null goes through, which
        // selects image mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        Intent intent = createChooserIntent(acceptTypes);
        fragment.startActivityForResult(intent, JOCKEY_REQUEST_SELECT_FILE_CODE);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        // The legacy API supplies one accept type, which is wrapped in an array to reuse the same
        // chooser builder.
        Intent intent = createChooserIntent(new String[]{acceptType});
        fragment.startActivityForResult(intent, JOCKEY_REQUEST_SELECT_FILE_LEGACY_CODE);
    }

    /**
     * Returns true for both chooser codes, meaning the result was consumed, and false for any
     * other code so the host can route it elsewhere.
     */
    public boolean operateActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JOCKEY_REQUEST_SELECT_FILE_LEGACY_CODE) {
            // On cancel or missing data, null is sent, which tells WebView the selection ended so
            // the page can ask again.
            if (data == null || resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                return true;
            }

            // A picked URI is sent first; after that uploadMessage is null, so the thumbnail
            // branch and the final fallback do not reply a second time.
            Uri result = data.getData();
            if (result != null) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }

            // Fallback for a camera that returned only a "data" bitmap: it is saved to
            // cameraOutputUri and that URI is sent.
            Bundle resultBundle = data.getExtras();
            if (resultBundle != null) {
                Object resultObj = resultBundle.get("data");
                if (resultObj instanceof Bitmap && saveBitmapToOutput((Bitmap) resultObj)) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(cameraOutputUri);
                        uploadMessage = null;
                    }
                }
            }

            // Catch-all that ensures the callback is always answered, with null if nothing usable
            // came back.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return true;
        } else if (requestCode == JOCKEY_REQUEST_SELECT_FILE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera file is checked first. A non-empty file means the camera wrote
                // through EXTRA_OUTPUT, so its URI is sent even if data is also present, and
                // cameraOutputUri is then cleared.
                if (getFileSize() > 0) {
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(new Uri[]{cameraOutputUri});
                        uploadMessageArray = null;
                    }
                    cameraOutputUri = null;
                } else if (data != null) {
                    Uri result = data.getData();
                    if (result != null) {
                        if (uploadMessageArray != null) {
                            uploadMessageArray.onReceiveValue(new Uri[]{result});
                            uploadMessageArray = null;
                        }
                    }

                    Bundle resultBundle = data.getExtras();
                    if (resultBundle != null) {
                        Object resultObj = resultBundle.get("data");
                        if (resultObj instanceof Bitmap && saveBitmapToOutput((Bitmap) resultObj)) {
                            if (uploadMessageArray != null) {
                                uploadMessageArray.onReceiveValue(new Uri[]{cameraOutputUri});
                                uploadMessageArray = null;
                            }
                        }
                    }
                }
            }
            // Runs for cancels and for any OK result that yielded nothing, so the array callback
            // always gets exactly one reply.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
            return true;
        }
        return false;
    }

    /**
     * With "/" as the separator this is "/activity/filechoose", appended to the absolute files dir
     * path in createMediaFile.
     */
    public static final String CHOOSER_DIR = File.separator + "activity" + File.separator + "filechoose";
}
