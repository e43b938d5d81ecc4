// Stand-in for the Qiniu storage SDK's UploadOptions (callers pass none).
package com.qiniu.android.storage;

public class UploadOptions {
}
