/*
 * Downloads one HTTP resource into a ".temp" file next to the target path on a shared pool thread,
 * then lets the caller move it into place. A caller builds an instance and calls start(), which
 * queues run() on a static 20-thread pool. run() opens the connection, streams the body into the
 * temp file while counting bytes and optionally feeding an MD5 digest, then checks size and hash
 * and records the outcome in mError and mIsDone. Another thread polls the getters while it runs,
 * and the fields they read are volatile so it sees the worker's writes. After getIsDone() is true,
 * flush() replaces the destination with the temp file, and dispose() asks a running download to
 * stop at its next read.
 */
package com.zenvorio.gamety;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LRFileDownloader implements Runnable
{
    
    /**
     * Shared by all instances and created by the first start(). It has 20 threads and an unbounded
     * LinkedBlockingQueue, so with AbortPolicy a task is rejected only after the executor is shut
     * down.
     */
    static ThreadPoolExecutor mThreadPool = null;

    String mUrl;
    String mFilePath;
    /**
     * Expected byte count of the body. A value of 0 turns off the size check in run().
     */
    int mFileSize;
    
    boolean mCheckMD5;
    String mMD5;
    
    /**
     * An empty string means no error. run() tests mError.equals("") before each later check, so
     * the first failure message recorded is the one kept.
     */
    volatile String mError;
    /**
     * Set to true on each return path of run(), including the early failures, so a poller always
     * sees the download end.
     */
    volatile boolean mIsDone;

    String mTempFilePath;
    /**
     * Grows by each chunk the worker reads and is read by the polling thread to show progress.
     */
    volatile int mDownloadedSize;
    /**
     * Copied from the response Content-Length, which is -1 when the server sends none. It stays 0
     * until a 200 response arrives.
     */
    volatile int mTotalBytesToReceive;

    /**
     * Makes start() one-shot: once this is set, later start() calls return without queueing the
     * task again.
     */
    boolean mIsStarted;
    boolean mIsDisposed;
    
    public int getDownloadedSize()
    {
        return mDownloadedSize;
    }
    
    public int getTotalBytesToReceive()
    {
        return mTotalBytesToReceive;
    }
    
    public boolean getIsDone()
    {
        return mIsDone;
    }
    
    public String getError()
    {
        return mError;
    }
    
    /**
     * Only stores the arguments. Nothing is fetched until start() is called.
     */
    public LRFileDownloader(String url, String filePath, int fileSize, boolean checkMD5, String md5)
    {
        mUrl = url;
        mFilePath = filePath;
        mFileSize = fileSize;
        
        mCheckMD5 = checkMD5;
        mMD5 = md5;

        mError = "";
        mIsDone = false;
        mTempFilePath = "";
        mDownloadedSize = 0;
        mIsStarted = false;
        mIsDisposed = false;
    }
    
    public void start()
    {
        // A repeated call, a disposed instance, or a null URL or path queues nothing, so run()
        // never executes for that call.
        if(mIsStarted || mIsDisposed || (mUrl == null) || (mFilePath == null))
        {
            return;
        }
        
        mError = "";
        mIsDone = false;
        // For example, "/data/x/a.bundle" becomes "/data/x/a.bundle.temp". The destination file is
        // left untouched until flush().
        mTempFilePath = mFilePath + ".temp";
        mDownloadedSize = 0;
        mIsStarted = true;
        
        if(mThreadPool == null)
        {
            mThreadPool = new ThreadPoolExecutor(20, 20, 30*1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        }
        
        // run() executes later on a pool thread, and start() returns at once.
        mThreadPool.execute(this);
    }
    
    public void flush()
    {
        // Acts only once run() has finished. It does not look at mError, so the caller must check
        // getError() first if a failed or partial download should not replace the destination.
        if(mIsStarted == false || mIsDone == false || mIsDisposed == true)
        {
            return;
        }
        
        try
        {
            File destFile = new File(mFilePath);
            File tempFile = new File(mTempFilePath);

            if(destFile.exists())
            {
                // The old destination is removed first so that renameTo can move the temp file
                // onto the same path.
                destFile.delete();
            }
            
            if(tempFile.exists())
            {
                tempFile.renameTo(destFile);
            }
        }
        catch(Exception e)
        {
            Utils.log("LRFileDownloader flush error " + mFilePath + " " + e.getMessage());
        }
    }
    
    public void dispose()
    {
        // Only sets a flag. run() checks it before it begins and after each chunk read, so an
        // active download stops after its current read returns.
        mIsDisposed = true;
    }
    
    @Override
    public void run()
    {
        // Handles dispose() called after start() but before a pool thread picked up the task.
        if(mIsDisposed)
        {
            mError = "LRFileDownloader is disposed " + mFilePath;
            mIsDone = true;
            return;
        }
        // Stops run() when it is invoked without start(), or again after it has already finished.
        if(mIsStarted == false || mIsDone == true)
        {
            mError = "LRFileDownloader is not start or is working " + mFilePath;
            mIsDone = true;
            return;
        }
        
        // On failure, createTempFile has already set mError.
        if(createTempFile() == false)
        {
            mIsDone = true;
            return;
        }
        
        File tempFile = new File(mTempFilePath);
        
        MessageDigest digester = null;
        
        FileOutputStream fileOutStream = null;
        InputStream inStream = null;
        BufferedInputStream buffStream = null;
        HttpURLConnection conn = null;
        
        try
        {
            // Uses a 20-second connect and read timeout. openConnection follows at most one
            // redirect and sets mError itself when it returns null.
            conn = openConnection(mUrl, 20 * 1000);
            
            if(conn == null)
            {
                mIsDone = true;
                return;
            }

            int responseCode = conn.getResponseCode();
            int contentLength = conn.getContentLength();
            // Anything other than 200, including a second redirect, ends the download here with
            // the code and length in the message.
            if(responseCode != HttpURLConnection.HTTP_OK)
            {
                mError = "LRFileDownloader response code error responseCode " + responseCode + " contentLength " + contentLength + " url " + mUrl;
                mIsDone = true;
                return;
            }
            
            mTotalBytesToReceive = contentLength;
        
            fileOutStream = new FileOutputStream(tempFile);
        
            inStream = conn.getInputStream();
            buffStream = new BufferedInputStream(inStream);
        
            // The body is read in 4 KB chunks. The same buffer slice goes to the file and to the
            // digest.
            byte[] buffer = new byte[4096];

            int length = 0;
        
            if(mCheckMD5)
            {
                digester = MessageDigest.getInstance("MD5");
            }
        
            while((length = buffStream.read(buffer)) != -1)
            {
                // Checked only after read() returns, so a blocked read is not interrupted. The
                // chunk just read is dropped and not counted.
                if(mIsDisposed == true)
                {
                    break;
                }
                
                mDownloadedSize += length;

                fileOutStream.write(buffer, 0, length);
            
                if(mCheckMD5)
                {
                    digester.update(buffer, 0, length);
                }
            }
    
            // The disposal error is set before the size check, so an interrupted download reports
            // disposal rather than a size mismatch.
            if(mIsDisposed == true)
            {
                mError = "LRFileDownloader is disposed " + mFilePath + " url " + mUrl;
            }
            
            // For example, with mFileSize 1000 and 998 bytes received, this records a size error.
            // It is skipped when an error is already set.
            if((mFileSize != 0) && (mDownloadedSize != mFileSize) && mError.equals(""))
            {
                mError = "LRFileDownloader downloadFile size error " + mFilePath + " mFileSize " + mFileSize + " mDownloadedSize " + mDownloadedSize + " url " + mUrl;
            }
    
            // The hash is compared only when no earlier error exists. The digest is formatted by
            // Utils.getMD5Str and compared with equals(), so mMD5 must use exactly that format and
            // letter case.
            if(mCheckMD5 && mError.equals(""))
            {
                String getMD5Str = Utils.getMD5Str(digester);
        
                if(getMD5Str.equals(mMD5) == false)
                {
                    mError = "LRFileDownloader downloadFile md5 error " + mFilePath + " mMD5 " + mMD5 + " getMD5Str " + getMD5Str + " url " + mUrl;
                }
            }
            
            // Set after mError, so a thread that reads mIsDone as true through the volatile field
            // also sees the final mError.
            mIsDone = true;
        }
        catch(Exception e)
        {
            mError = "LRFileDownloader downloadFile error " + mFilePath + " " + e.getMessage() + " url " + mUrl;
            mIsDone = true;
        }
        finally
        {
            // Runs on every path, including the early returns inside the try, so the streams and
            // the connection are always released.
            Clear(fileOutStream, inStream, buffStream, conn);
        }
    }
    
    /**
     * Removes a temp file left by an earlier attempt, or else creates the parent directories. Only
     * an exception makes it return false; the boolean results of delete() and mkdirs() are not
     * used.
     */
    boolean createTempFile()
    {
        try
        {
            File tempFile = new File(mTempFilePath);
            File fileDir = tempFile.getParentFile();
            if(tempFile.exists())
            {
                tempFile.delete();
            }
            else
            {
                if (false == fileDir.exists())
                {
                    fileDir.mkdirs();
                }
            }
    
            return true;
        }
        catch(Exception e)
        {
            mError = "LRFileDownloader createTempFile error " + mFilePath + " " + e.getMessage();
            return false;
        }
    }
    
    /**
     * Connects with the given timeout. On a 301 or 302, it disconnects and connects once to the
     * Location header. The second connection is returned whatever its status, and run() then
     * rejects it unless it is 200.
     */
    HttpURLConnection openConnection(String uri, int timeOut)
    {
        try
        {
            URL myFileUrl = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
            {  
                String redirectUrl = conn.getHeaderField("Location");
                conn.disconnect();

                myFileUrl = new URL(redirectUrl);
                conn = (HttpURLConnection)myFileUrl.openConnection();
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                conn.connect();
            }
            return conn;
        }
        catch(Exception e)
        {
            mError = "LRFileDownloader openConnection error url " + uri + " " + e.getMessage();
            return null;
        }
    }
    
    /**
     * Each resource is closed in its own call, so a failure closing one does not skip the rest.
     */
    void Clear(FileOutputStream fileOutStream, InputStream inStream, BufferedInputStream buffStream, HttpURLConnection conn)
    {
        SafeCloseStream(fileOutStream);
        SafeCloseStream(inStream);
        SafeCloseStream(buffStream);
        if(conn != null)
        {
            conn.disconnect();
        }
    }
    
    /**
     * Logs and swallows close failures so that cleanup in the finally block never throws.
     */
    void SafeCloseStream(Closeable stream)
    {
        if(stream != null)
        {
            try
            {
                stream.close();
            }
            catch(Exception e)
            {
                Utils.log("LRFileDownloader SafeCloseStream error " + e.getMessage());
            }
        }
    }
}
