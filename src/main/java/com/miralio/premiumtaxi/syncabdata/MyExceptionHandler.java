/*
 * Records crashes. As an uncaught-exception handler it turns the throwable's stack trace into
 * text. It saves that text as a timestamped .stacktrace file under localPath when the path is set,
 * and posts it with device and app details to url when that is set. It then passes the exception
 * to the handler that was the default when this object was constructed. getFiles, getFilesName and
 * File2String let other code list and read the saved reports.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.os.Build;
import android.util.Log;

import com.miralio.premiumtaxi.syncabdata.model.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler, APITaskListener {

    private String localPath;
    private String url;
    private Thread.UncaughtExceptionHandler defaultUEH;
    private MyApplication app;

    MyExceptionHandler(MyApplication app, String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
        // Captures whichever handler is the default at construction time; uncaughtException hands
        // every exception on to it after its own work.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        Date date = Calendar.getInstance().getTime();
        // %tF gives the ISO date and the rest give hour, minute and second, so a crash at 09:05:07
        // gets a name ending in -09-05-07.stacktrace. Two crashes in the same second share a name,
        // and the later write replaces the earlier file.
        String time = String.format("%tF-%tH-%tM-%tS", date, date, date, date);
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        String filename = time + ".stacktrace";

        // Writes to disk before the network upload, so the file already exists if the upload
        // stalls or fails.
        if (localPath != null) {
            writeToFile(stacktrace, filename);
        }
        if (url != null) {
            sendToServer(e.getMessage(), stacktrace);
        }
        // Delegating last lets both reports finish before the previous handler runs.
        defaultUEH.uncaughtException(t, e);
    }

    private void writeToFile(String stacktrace, String filename) {

        // getFiles returns null when localPath is not an existing directory, for example on the
        // first crash before the folder is made, and pruning is then skipped.
        File[] files = getFiles();
        if (files != null) {
            // With 20 or more saved reports, the first one listed is removed before the new one is
            // written, so a folder of 20 stays at 20.
            if (files.length > 19) {
                boolean delete = files[0].delete();
                if (!delete) {
                    Log.i("MyExceptionHandler", "Fail to delete old file.");
                }
            }
        }

        try {
            File dir = new File(localPath);
            if (!dir.exists()) {
                // mkdir creates only the last folder of the path. If it fails, the write below
                // still runs, its exception is caught and printed, and no file is saved.
                boolean mkdir = dir.mkdir();
                if (!mkdir) {
                    Log.i("MyExceptionHandler", String.format("make dir fail: %s", localPath));
                }
            }

            File reportFile = new File(dir, filename);
            FileOutputStream trace = new FileOutputStream(reportFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(trace);
            outputStreamWriter.write(stacktrace);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("MyExceptionHandler", localPath + "/" + filename);
    }

    private void sendToServer(String message, String stacktrace) {
        String deviceBrand = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        AppLog appLog = new AppLog(app.getResources());
        appLog.GCM_Id = app.getGCM_Id();
        // For example, a manufacturer, a model and versionCode 42 produce "brand-model (v.42)".
        appLog.Device = String.format(Locale.TRADITIONAL_CHINESE, "%s-%s (v.%d)", deviceBrand, deviceModel, app.versionCode);
        appLog.Package = app.getPackageName();
        // getMessage can be null for throwables with no message; the stack trace still carries the
        // exception type.
        appLog.Message = message;
        appLog.StackTrace = stacktrace;
        // Runs as an asynchronous task, but waits for it, so the report is sent before the default
        // handler ends the process. Its result callbacks below are empty, so the outcome is
        // ignored.
        try {
            new APIManager.PostJSONTask(this, url, app.getApiAuth(), "post_applog").execute(appLog.toJSON()).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    public File[] getFiles() {
        File file = new File(localPath);
        return file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".stacktrace");
            }
        });
    }

    public String[] getFilesName(File[] files) {
        String[] filesName = new String[0];
        // Returns an empty array, not null, for a null or empty input, so callers can loop over
        // the result without checks.
        if (files != null && files.length != 0) {
            filesName = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filesName[i] = files[i].getName();
            }
        }
        return filesName;
    }

    /**
     * Reads with the platform default charset and ends every line, including the last, with "\n".
     * On failure it returns a short error text instead of throwing, so callers get a string either
     * way.
     */
    public String File2String(File file) {
        String stacktrace = "";
        try {
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } finally {
                // Closing in finally releases the file even when readLine throws; the IOException
                // then reaches the outer catch.
                reader.close();
            }
            stacktrace = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stacktrace = "Fail to read file [FileNotFoundException]";
        } catch (IOException e) {
            e.printStackTrace();
            stacktrace = "Fail to read file [IOException]";
        }
        return stacktrace;
    }

    @Override
    public void onTaskPreExecute(String tag) {

    }

    @Override
    public void onTaskPostExecute(String tag, String message, JSONArray jsonArray, JSONObject jsonObject) {

    }

}
