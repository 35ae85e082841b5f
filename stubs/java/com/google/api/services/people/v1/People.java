package com.google.api.services.people.v1;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.services.people.v1.model.ListConnectionsResponse;

import java.io.IOException;

/**
 * Stand-in for the People API client's old People class, which the served jar no longer holds (it
 * names it PeopleService). Only the contact listing the app calls: a GET of the user's connections
 * from the People API, through the given transport and credential, parsed into the served model.
 */
public class People {
    public static final String DEFAULT_ROOT_URL = "https://people.googleapis.com/";

    private final HttpTransport transport;
    private final JsonFactory jsonFactory;
    private final HttpRequestInitializer credential;
    private final String rootUrl;

    private People(Builder builder) {
        rootUrl = builder.rootUrl;
        transport = builder.transport;
        jsonFactory = builder.jsonFactory;
        credential = builder.credential;
    }

    public PeopleOperations people() {
        return new PeopleOperations();
    }

    public class PeopleOperations {
        public Connections connections() {
            return new Connections();
        }

        public class Connections {
            public List list(String resourceName) {
                return new List(resourceName);
            }

            public class List {
                private final GenericUrl url;

                List(String resourceName) {
                    url = new GenericUrl(rootUrl + "v1/" + resourceName + "/connections");
                }

                public List setRequestMaskIncludeField(String fields) {
                    // The real client's root URL is given a trailing "/" when it lacks one; this
                    // stub joins the URL as given, so setRootUrl needs the ending slash.
                    url.set("requestMask.includeField", fields);
                    return this;
                }

                public List setPageSize(Integer size) {
                    url.set("pageSize", size);
                    return this;
                }

                public List setSortOrder(String order) {
                    url.set("sortOrder", order);
                    return this;
                }

                public List setPageToken(String token) {
                    url.set("pageToken", token);
                    return this;
                }

                public ListConnectionsResponse execute() throws IOException {
                    return transport.createRequestFactory(credential).buildGetRequest(url)
                            .setParser(new JsonObjectParser(jsonFactory)).execute()
                            .parseAs(ListConnectionsResponse.class);
                }
            }
        }
    }

    public static final class Builder {
        private final HttpTransport transport;
        private final JsonFactory jsonFactory;
        private final HttpRequestInitializer credential;
        private String rootUrl = DEFAULT_ROOT_URL;

        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer credential) {
            this.transport = transport;
            this.jsonFactory = jsonFactory;
            this.credential = credential;
        }

        /** The application name only labels requests in Google's logs. */
        public Builder setApplicationName(String name) {
            // The name is dropped here, whereas the real builder puts it into each request's
            // User-Agent header.
            return this;
        }

        /** Where the API is served, ending in "/". */
        public Builder setRootUrl(String rootUrl) {
            this.rootUrl = rootUrl;
            return this;
        }

        public People build() {
            return new People(this);
        }
    }
}
