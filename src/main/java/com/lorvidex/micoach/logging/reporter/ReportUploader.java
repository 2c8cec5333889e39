/*
 * Uploads report files left on storage by FileReporter to a URL read from the app's asset
 * properties, deleting each file after a successful post. uploadReports checks connectivity on the
 * calling thread and then does the work on a new thread through run, which logs and swallows any
 * Exception. The report directory is resolved with the same LogUtils base path, property key and
 * default as FileReporter, so both classes agree on where reports live.
 */
package com.lorvidex.micoach.logging.reporter;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Uploads all the available logs.
 */
public class ReportUploader implements Runnable {

    private static final String URL_PROPERTY_KEY = "androlog.reporter.post.url";

    private static final String TAG = "miCoach-uploader";

    private AssetManager assets;

    private String packageName;

    private ConnectivityManager connectivityManager;

    @Inject
    public ReportUploader(Context context) {
        this.packageName = context.getPackageName();
        this.assets = context.getAssets();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Properties loadProperties() throws IOException {
        Properties properties = new Properties();
        if (assets == null) {
            throw new IllegalStateException();
        } else {
            // Reads <packageName>.properties from the assets; a missing file surfaces as an
            // IOException and ends the whole upload inside run.
            properties.load(assets.open(packageName + ".properties"));
            return properties;
        }
    }

    /**
     * Entry point, start the upload if an internet connection is available.
     */
    public void uploadReports() {
        if (isOnline()) {
            Log.i(TAG, "Starting upload crash reports.");
            new Thread(this).start();
        } else {
            Log.i(TAG, "Can not upload reports, no internet connection.");
        }
    }

    @Override
    public void run() {
        try {
            doUploadReports();
        } catch (Exception e) {
            Log.v(TAG, "Error sending reports", e);
        }
    }

    private void doUploadReports() throws IOException {
        Properties configuration = loadProperties();
        String reportDirectory = LogUtils.getTempStorageDir()
                + configuration.getProperty(FileReporter.LOG_DIRECTORY, FileReporter.DEFAULT_LOG_DIRECTORY);
        List<File> reports = findReports(reportDirectory);
        // The null default means the URL has to come from the properties file.
        String url = configuration.getProperty(URL_PROPERTY_KEY, null);
        uploadReports(reports, url);
    }

    private void uploadReports(List<File> reports, String url) {
        for (File report : reports) {
            uploadReport(url, report);
        }
    }

    /**
     * Each report gets a fresh RestTemplate with form and plain-string converters, and the string
     * converter writes the String body. The file is deleted only after postForObject returns, so a
     * report that fails with IOException or RestClientException stays on disk for the next run.
     */
    private void uploadReport(String url, File report) {
        try {
            RestTemplate template = new RestTemplate();
            List<HttpMessageConverter<?>> messageConverters = new LinkedList<HttpMessageConverter<?>>();
            messageConverters.add(new FormHttpMessageConverter());
            StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
            messageConverters.add(stringHttpMessageConverter);
            template.setMessageConverters(messageConverters);
            String message = createRequest(report);
            String result = template.postForObject(url, message, String.class);
            Log.i(TAG, "Log uploaded:" + report.getName() + ", deleted:" + report.delete() + ", result:" + result);
        } catch (IOException e) {
            Log.w(TAG, "Can not update logs", e);
        } catch (RestClientException e) {
            Log.w(TAG, "Can not update logs", e);
        }
    }

    /**
     * Joins the file's lines with no separators, so any line breaks in the file are dropped from
     * the posted body.
     */
    private String createRequest(File report) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(report));
        StringBuilder sb = new StringBuilder();
        String line = reader.readLine();
        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns every entry in the directory, with no filter on the report name prefix, or an empty
     * list when the path is missing or is not a directory.
     */
    private List<File> findReports(String reportDirectory) {
        File dir = new File(reportDirectory);
        List<File> result = new LinkedList<File>();
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                result.add(file);
            }
        }
        return result;
    }

    private boolean isOnline() {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online; having no active network gives
        // false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
