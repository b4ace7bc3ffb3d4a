/*
 * Paths of the customer-service endpoints, each appended by NetService to the platform host; they
 * begin with a slash, so the host is expected without a trailing one.
 */
package com.sdk.service.model.network;

public interface ServiceUrl {
    String FAQ = "/service-operate/client/service/faq";
    String ASK_CREATE = "/service-operate/client/service/ask/create";
    String ASK_APPEND = "/service-operate/client/service/ask/append";
    String ASK_DETAILS = "/service-operate/client/service/ask/details";
    String ASK_CLOSE = "/service-operate/client/service/ask/close";
    String ASK_List = "/service-operate/client/service/ask/list";
}
