// Part of the local stand-in for the app's HTTP backend (which can't be had here): the object
// storage the Aliyun OSS SDK talks to once OSSManager's endpoint points at this server. With an IP
// endpoint the SDK addresses objects path-style, /<bucket>/<key>: PUT stores the body, HEAD
// (doesObjectExist) and GET (presigned or plain URLs, query ignored) serve it back. Signatures
// and STS credentials are not checked.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class OssApi {

    private final Store store;

    OssApi(Store store) {
        this.store = store;
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        ex.getResponseHeaders().set("x-oss-request-id", store.randomHex(12));
        // Any bucket name is accepted here, unlike OSS, which answers NoSuchBucket for a bucket
        // that does not exist.
        if (method.equals("PUT") && path.indexOf('/', 1) > 0) {
            byte[] data = BackendServer.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (store) {
                store.putObject(path.substring(1), data, type == null ? "application/octet-stream" : type);
            }
            BackendServer.log("OSS PUT " + path + " (" + data.length + " bytes)");
            ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        Store.OssObject object;
        synchronized (store) {
            object = store.objects.get(path.length() > 1 ? path.substring(1) : "");
        }
        if (object == null || !(method.equals("GET") || method.equals("HEAD"))) {
            int status = object == null ? 404 : 405;
            if (method.equals("HEAD")) {
                ex.sendResponseHeaders(status, -1);
                ex.close();
                return;
            }
            // OSS error bodies also carry RequestId and HostId and a descriptive Message; this one
            // gives only Code, with the path as Message.
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                    + (status == 404 ? "NoSuchKey" : "MethodNotAllowed") + "</Code><Message>"
                    + path + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", object.contentType);
        ex.getResponseHeaders().set("ETag", "\"" + md5(object.data) + "\"");
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(object.data.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, object.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(object.data);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
