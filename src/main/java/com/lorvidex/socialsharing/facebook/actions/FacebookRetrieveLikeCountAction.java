/*
 * Fetches the like count of a Facebook post, graph object or URL and hands it to a listener.
 * execute dispatches on the type given at construction: URLs go to an FQL query on link_stat, and
 * post ids are split by whether they contain an underscore. Underscored ids query the stream table
 * directly, while other ids first read the graph object and fall back to FQL lookups keyed on its
 * object type. Each path stores its result in mLikeCount or throws FacebookException, and success
 * and error only forward that field or the exception, so success must follow a completed execute.
 * Every request runs synchronously through executeAndWait on the active session, so execute blocks
 * its calling thread.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.os.Bundle;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.listener.FacebookRetrieveLikeCountListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRetrieveLikeCountAction implements FacebookActionAsyncTaskInterface
{

    /**
     * Selects how mObject is read: POST_ID covers both underscored post ids and bare object ids,
     * and URL means a web address whose link statistics are queried.
     */
    public enum OBJECT_TYPE {POST_ID, URL};

    private FacebookRetrieveLikeCountListener mListener;
    private String mObject;
    private OBJECT_TYPE mType;
    /**
     * Written by whichever query path execute takes and read by success; it stays 0 until a path
     * assigns it, and retrieveLikesFromObjectID uses -1 internally to mean "not found yet".
     */
    private int mLikeCount;
    /**
     * Author id taken from the graph object's from field, or null; only the video branch reads it
     * to build an ownerId_objectId post id.
     */
    private String mOwnerId;

    public FacebookRetrieveLikeCountAction(FacebookRetrieveLikeCountListener listener, String object, OBJECT_TYPE type)
    {
        mListener = listener;
        mObject = object;
        mType = type;
    }

    @Override
    public void execute() throws FacebookException
    {
        // Switching on a null enum throws NullPointerException, so a type must be given at
        // construction.
        switch (mType)
        {
            case POST_ID:
                executeFQLToObtainLikeCountFromPostID(mObject);
                break;
            case URL:
                executeFQLToObtainLikeCountFromURL(mObject);
                break;
        }
    }

    @Override
    public void success()
    {
        // With no listener the result is simply not delivered.
        if (mListener != null)
            mListener.onFacebookRetrieveLikeCountSuccess(mLikeCount);
    }

    @Override
    public void error(FacebookException e)
    {
        if (mListener != null)
            mListener.onFacebookRetrieveLikeCountError(e);
    }

    private void executeFQLToObtainLikeCountFromPostID(String postID) throws FacebookException
    {
        // An id containing an underscore, such as 123_456, is treated as a stream post id; one
        // without, such as 456, as a graph object id.
        if (isPostID(postID))
            retrieveLikesFromPostID(postID);
        else
            retrieveLikesFromObjectID(postID);
    }

    private void retrieveLikesFromPostID(String postID) throws FacebookException
    {
        String fqlQuery = "SELECT like_info FROM stream WHERE post_id='" + postID +"'";

        Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        Session session = Session.getActiveSession();
        // FQL queries are sent as a GET to the /fql endpoint, with the query text in the q
        // parameter.
        Request request = new Request(session,
                "/fql",
                params,
                HttpMethod.GET);
        Response response = Request.executeAndWait(request);

        if (response.getError() != null)
        {
            throw new FacebookException(response.getError().getErrorMessage());
        }
        else
        {
            try
            {
                GraphObject postResponse = response.getGraphObject();
                // Only the first row is read, so an empty data array or a row without like_info
                // raises JSONException, which is rethrown as FacebookException.
                mLikeCount = postResponse.getInnerJSONObject().getJSONArray("data").getJSONObject(0).getJSONObject("like_info").getInt("like_count");
            }
            catch(JSONException e)
            {
                throw new FacebookException("No data returned from Facebook");
            }
        }
    }

    private void retrieveLikesFromObjectID(String objectId) throws FacebookException
    {
        // The -1 marker lets the check below tell whether likes.count was read; the FQL fallback
        // runs only when it was not.
        mLikeCount = -1;

        // A plain graph read of the object itself, with no query parameters.
        Request request = new Request(
                Session.getActiveSession(),
                "/"+objectId,
                null,
                HttpMethod.GET
        );

        Response response = request.executeAndWait();

        if (response.getError() != null)
            throw new FacebookException(response.getError().getErrorMessage());
        else
        {

            GraphObject postResponse = response.getGraphObject();
            JSONObject jso = postResponse.getInnerJSONObject();

            try
            {
                // A missing likes object or count is ignored here, leaving mLikeCount at -1 so the
                // fallback runs.
                mLikeCount = jso.getJSONObject("likes").getInt("count");
            }
            catch (JSONException e)
            {
            }

            if (mLikeCount == -1)
            {
                try
                {
                    // The author id is kept for the video case in
                    // retrieveLikesFromObjectIDAndObjectType.
                    mOwnerId = jso.getJSONObject("from").getString("id");
                }
                catch (JSONException e)
                {
                    mOwnerId = null;
                }
                // No like count on the graph object: look up its type with FQL
                // and query the matching table

                String fqlQuery = "SELECT object_type FROM like WHERE object_id='" + objectId + "'";

                Bundle params = new Bundle();
                params.putString("q", fqlQuery);
                Session session = Session.getActiveSession();
                Request request1 = new Request(session,
                        "/fql",
                        params,
                        HttpMethod.GET);
                Response response1 = Request.executeAndWait(request1);

                if (response1.getError() != null)
                {
                    throw new FacebookException(response1.getError().getErrorMessage());
                }
                else
                {
                    try
                    {
                        JSONObject responseObject = response1.getGraphObject().getInnerJSONObject();
                        JSONArray dataArray =  responseObject.getJSONArray("data");
                        // Only the first row's object_type decides which table is queried next.
                        JSONObject json_obj = dataArray.getJSONObject(0);

                        String object_type = json_obj.getString("object_type");

                        retrieveLikesFromObjectIDAndObjectType(objectId, object_type);
                    }
                    catch(JSONException e)
                    {
                        // If the like table gives no rows or no object_type, the count becomes 0
                        // rather than an error; exceptions from the nested call are
                        // FacebookException and pass through.
                        mLikeCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Maps the object_type from the like table to the FQL table and id column that hold that
     * object's like_info, runs the query and reads like_count from the first row; any type outside
     * the six listed raises FacebookException before a request is sent.
     */
    private void retrieveLikesFromObjectIDAndObjectType(String objectId, String objectType) throws FacebookException
    {
        String fqlQuery;

        if (objectType.equals("photo"))
        {
            fqlQuery = "SELECT like_info FROM photo WHERE object_id='"+objectId+"'";
        }
        else if (objectType.equals("album"))
        {
            fqlQuery = "SELECT like_info FROM album WHERE object_id='"+objectId+"'";
        }
        else if (objectType.equals("link"))
        {
            fqlQuery = "SELECT like_info FROM link WHERE link_id='" + objectId+"'";
        }
        else if (objectType.equals("status"))
        {
            fqlQuery = "SELECT like_info FROM status WHERE status_id='"+objectId+"'";
        }
        else if (objectType.equals("note"))
        {
            fqlQuery = "SELECT like_info FROM note WHERE note_id='"+objectId+"'";
        }
        else if (objectType.equals("video"))
        {
            // Videos are looked up in the stream as a post id (ownerId_objectId) when the owner is known
            if (mOwnerId != null)
            {
                // For owner 100 and object 200 this queries post_id '100_200'.
                String postId = mOwnerId + "_" + objectId;
                fqlQuery = "SELECT like_info FROM stream WHERE post_id='"+postId+"'";
            }
            else
                fqlQuery = "SELECT like_info FROM stream WHERE post_id='"+objectId+"'";
        }
        else
            throw new FacebookException("Unsupported object_type");

        Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        Session session = Session.getActiveSession();
        Request request = new Request(session,
                "/fql",
                params,
                HttpMethod.GET);
        Response response = Request.executeAndWait(request);

        if (response.getError() != null)
        {
            throw new FacebookException(response.getError().getErrorMessage());
        }
        else
        {
            try
            {
                GraphObject postResponse = response.getGraphObject();
                // Same first-row parsing as retrieveLikesFromPostID, with the same
                // JSONException-to-FacebookException mapping.
                mLikeCount = postResponse.getInnerJSONObject().getJSONArray("data").getJSONObject(0).getJSONObject("like_info").getInt("like_count");
            }
            catch(JSONException e)
            {
                throw new FacebookException("No data returned from Facebook");
            }
        }
    }

    private void executeFQLToObtainLikeCountFromURL(String url) throws FacebookException
    {
        // link_stat rows are matched on the URL text exactly as passed in.
        String fqlQuery = "SELECT like_count from link_stat where url='" + url + "'";

        Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        Session session = Session.getActiveSession();
        Request request = new Request(session,
                "/fql",
                params,
                HttpMethod.GET);
        Response response = Request.executeAndWait(request);

        if (response.getError() != null)
        {
            throw new FacebookException(response.getError().getErrorMessage());
        }
        else
        {
            try
            {
                GraphObject postResponse = response.getGraphObject();
                // Here like_count sits directly on the row rather than inside like_info; catching
                // Exception turns any failure in this chain into the same FacebookException.
                mLikeCount = postResponse.getInnerJSONObject().getJSONArray("data").getJSONObject(0).getInt("like_count");
            }
            catch(Exception e)
            {
                throw new FacebookException("No data returned from Facebook");
            }
        }
    }

    private boolean isPostID(String itemID)
    {
        // indexOf returns -1 only when no underscore exists, so an underscore at any position
        // counts; a null id throws NullPointerException.
        return itemID.indexOf('_') != -1;
    }
    
}
