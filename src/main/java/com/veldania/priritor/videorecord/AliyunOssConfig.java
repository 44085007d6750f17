package com.veldania.priritor.videorecord;

import http.ServerUrls;

/**
 * Where OssUploader puts files: the bucket, its storage host (the one OssUploader's public URLs
 * are written for) and the STS server that hands out upload credentials (a service of the app's
 * server).
 */
final class AliyunOssConfig {
    static final String BUCKET_NAME = "media-bucket";
    static final String ENDPOINT = "http://media-bucket.storage.example/";
    static final String STS_SERVER = ServerUrls.getBaseUrl() + "oss/sts";
}
