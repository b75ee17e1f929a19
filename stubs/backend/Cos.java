// Stands for the picture storage behind Application/qcloudCosConfig (Tencent COS): PUT stores a file under cos/<bucket>/<key>, GET serves it.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class Cos {

    /** PUT (or POST): keeps the body and answers {"ret":200,"data":{"url":...}}; GET: the kept bytes, or 404. */
    static void serve(Backend b, HttpExchange ex, String path) throws IOException {
        byte[] body;
        int status = 200;
        String type;
        if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
            synchronized (b) {
                body = b.store.objects.get(path);
            }
            type = "image/jpeg";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            synchronized (b) {
                b.store.objects.put(path, bytes.toByteArray());
            }
            JsonObject env = new JsonObject();
            env.addProperty("ret", 200);
            env.add("data", Store.obj("url", b.baseUrl() + path));
            body = Backend.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 404 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
