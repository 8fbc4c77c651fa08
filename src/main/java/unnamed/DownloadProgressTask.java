/*
 * Polls the download progress stored in local files and shows it in a CheNiuPromptActivity. The
 * background loop reads the upgrade info once, then rereads the download model every INTERVAL
 * milliseconds and publishes its bytes so far and total. onProgressUpdate turns those into a
 * percentage on the UI thread. The activity is held weakly, so a closed activity stops getting
 * updates while the loop keeps going.
 */
package unnamed;

import android.os.AsyncTask;

import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;
import com.lanvitor.matador.upgrade.CheNiuPromptActivity;

import java.lang.ref.WeakReference;

/**
 * 在提示界面显示期间读取本地保存的下载进度，更新其进度条与百分比，下载完成或取消时结束
 */
public class DownloadProgressTask extends AsyncTask<Void, Long, Void> {
    public static final long INTERVAL = 300;

    public final WeakReference<CheNiuPromptActivity> activityRef;

    public DownloadProgressTask(CheNiuPromptActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
        // With no saved upgrade info there is nothing to poll, and the task ends at once.
        if (upgradeInfo == null) {
            return null;
        }
        String infoFilePath = PromeUtils.create(upgradeInfo).getInfoFilePath();
        while (!isCancelled()) {
            FileDownloadModel model = PromeUtils.getDownloadModelFromLocal(infoFilePath);
            if (model != null) {
                publishProgress(model.getSoFar(), model.getTotal());
                // The loop ends when the saved status equals 2, on cancel or on interrupt. A
                // missing model just waits for the next poll.
                if (model.getStatus() == 2) {
                    break;
                }
            }
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        CheNiuPromptActivity activity = activityRef.get();
        long soFar = values[0];
        long total = values[1];
        // A total of zero or less would divide by zero, so such updates are skipped. For example,
        // soFar 512 and total 2048 give 25 percent.
        if (activity == null || total <= 0) {
            return;
        }
        int percent = (int) (soFar * 100 / total);
        if (activity.progressBar_download != null) {
            activity.progressBar_download.setMax(100);
            activity.progressBar_download.setProgress(percent);
        }
        if (activity.progressText_download != null) {
            activity.progressText_download.setText("（" + percent + "%）");
        }
    }
}
