/*
 * Background task that removes one account's stored directories by piping a list of shell lines
 * into su, after killing the target app. The commands come from the constructor, and the execute
 * arguments only pass through doInBackground's cast. runCommands returns an empty string when the
 * shell runs to completion and null when any step throws. onPostExecute shows the su toast only in
 * the null case and stays silent on success.
 */
package es.torsania.managerwechat;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.DataOutputStream;

class DeleteTask extends AsyncTask {
    final MainActivity activity;
    private String[] commands;

    public DeleteTask(MainActivity activity,String[] commands) {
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
            // Reaching this line only means nothing threw, because the shell's exit status is
            // never read.
            message = "";


        } catch (Exception localException) {

        }

        return message;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runCommands((String[]) params);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.killTargetApp();
    }

    @Override
    protected void onPostExecute(Object message) {
        // A null here means exec, a write or waitFor threw, which most often happens when su
        // cannot be started.
        if (message == null) {
            Toast.makeText(MainActivity.appContext, MainActivity.appContext.getString(R.string.obtener_su), Toast.LENGTH_LONG).show();
        }
    }

}
