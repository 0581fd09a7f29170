/*
 * Both services from UtilsApi are pointed at one MockWebServer through api.host, so their requests
 * arrive in one queue in call order and are taken back one by one to check method, path, query,
 * headers and body. Calls use execute, which returns on the calling thread, so the main-looper
 * callback executor plays no part.
 */
package com.example.asabri_cli.api_model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UtilsApiTest {
    @Test
    public void bothServicesSendTheirDeclaredRequestsAndHandBackTheRawBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One queued body per call; the count matches the five calls.
            for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody("raw " + i));
            // Set before the services are fetched, so they target this server.
            System.setProperty("api.host", server.url("/").toString());
            BaseApiService api = UtilsApi.INSTANCE.getAPIService();
            BaseApiService bws = UtilsApi.INSTANCE.getBWSApi_Service();

            // Bodies come back unparsed and in queue order, so the first call gets raw 0.
            assertEquals("raw 0", api.GetRetired("Bearer a", "t", "1001", "-6.2,106.8", "Jl. A").execute().body().string());
            RecordedRequest request = server.takeRequest();
            assertEquals("POST /apkapi/CLI/GetRetired HTTP/1.1", request.getRequestLine());
            assertEquals("Bearer a", request.getHeader("authorization"));
            assertEquals("token=t&retired_id=1001&geotag=-6.2%2C106.8&geoaddr=Jl.%20A", request.getBody().readUtf8());

            bws.BioIDToken("verify", "true", "7", "bc 1", "Basic b").execute();
            request = server.takeRequest();
            // Query values are encoded, the space in bc 1 becoming %20.
            assertEquals("GET /extension/token?task=verify&livedetection=true&id=7&bcid=bc%201 HTTP/1.1", request.getRequestLine());
            assertEquals("Basic b", request.getHeader("authorization"));

            bws.UploadAuthen("FACE", RequestBody.create(MediaType.get("image/png"), new byte[]{1, 2, 3}), "Bearer c").execute();
            request = server.takeRequest();
            assertEquals("POST /extension/upload?trait=FACE HTTP/1.1", request.getRequestLine());
            assertEquals("image/png", request.getHeader("Content-Type"));
            // The three image bytes are sent as they are, with the declared content type.
            assertEquals(3, request.getBodySize());

            bws.Authen("Bearer d").execute();
            assertEquals("GET /extension/verify HTTP/1.1", server.takeRequest().getRequestLine());

            bws.BioIDReqRes("t", "trx", "type", "bio", "ret", "act", "atype", "card", "ops", "Bearer e").execute();
            assertEquals("POST /apkapi/OPS/BioIDReqRes HTTP/1.1", server.takeRequest().getRequestLine());
        }
    }
}
