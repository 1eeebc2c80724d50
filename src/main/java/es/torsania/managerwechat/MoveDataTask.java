/*
 * Background task that switches data directories by piping the constructor's shell lines into su,
 * then reports back to MainActivity. onPreExecute calls progressView.a(), disables the list and
 * add button so a second switch cannot start, and kills the target. After runCommands,
 * onTaskFinished either kills the target, toasts the selected name and calls showAdThenLaunch, or
 * shows the su toast. In both cases it calls progressView.b() and re-enables the controls.
 * onProgressUpdate forwards to onTaskProgress, which kills the target again.
 */
package es.torsania.managerwechat;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.DataOutputStream;

class MoveDataTask extends AsyncTask{
    final MainActivity activity;
    private String[] commands;

    public MoveDataTask(MainActivity activity,String[] commands) {
        this.activity = activity;
        this.commands = commands;

    }

    // Writes each command to the shell process, then exits and waits for it
    protected String runCommands(String... params) {
        String message = null;
        try {
            Process localProcess = Runtime.getRuntime().exec("su");
            DataOutputStream localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
            for (String line : commands) {
                localDataOutputStream.writeBytes(line + "\n");
            }
            localDataOutputStream.writeBytes("exit\n");
            localDataOutputStream.flush();
            localProcess.waitFor();
            // A fixed half-second pause after the shell exits, before onPostExecute kills and
            // relaunches the target.
            SystemClock.sleep(500);
            // An empty string marks success for onTaskFinished, while null (left by any exception)
            // selects the su toast. The shell's exit status is not read.
            message = "";

        } catch (Exception localException) {

        }

        return message;
    }

    protected void onTaskFinished(String message) {
        // The target is killed once more so the relaunch starts from the directories just moved
        // in.
        if (message != null) {
            activity.killTargetApp();
            Toast.makeText(MainActivity.appContext, activity.selectedName, Toast.LENGTH_LONG).show();
            activity.showAdThenLaunch();
        } else {
            Toast.makeText(MainActivity.appContext, MainActivity.appContext.getString(R.string.obtener_su), Toast.LENGTH_LONG).show();
        }
        // These steps run on both paths, so the list and add button are always usable again after
        // the task ends.
        activity.progressView.b();
        activity.listView.setEnabled(true);
        activity.addButton.setEnabled(true);
    }

    protected void onTaskProgress(Integer[] number) {
        super.onProgressUpdate(number);
        activity.killTargetApp();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute argument (an empty String[]) makes this cast succeed, but runCommands uses
        // the constructor's commands instead.
        return runCommands((String[]) params);
    }

    @Override
    protected void onCancelled() {
        cancel(true);
    }

    @Override
    protected void onPostExecute(Object message) {
        onTaskFinished((String) message);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressView.a();
        activity.listView.setEnabled(false);
        activity.addButton.setEnabled(false);
        activity.killTargetApp();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onTaskProgress((Integer[]) values);
    }
}
