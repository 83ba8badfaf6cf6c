/*
 * Declares the Retrofit calls to the backend. Every method POSTs to the same path,
 * newRestAPI.php/, sends a token in a "token" header and passes a request object as the body,
 * serialised by the converter the client is built with. Path and header are the same for every
 * call, so only the body tells the operations apart on the wire. Each method returns a Call that
 * the caller either runs or enqueues, and the reply is parsed into the declared response type or
 * list.
 */
package sparkle.celebrityapps.aamirkhan.WebServices;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.Albums;
import sparkle.celebrityapps.aamirkhan.Models.ContactUsRequest;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionRequest;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionResponse;
import sparkle.celebrityapps.aamirkhan.Models.DialoguesRequest;
import sparkle.celebrityapps.aamirkhan.Models.DialoguesResponse;
import sparkle.celebrityapps.aamirkhan.Models.MoviesRequest;
import sparkle.celebrityapps.aamirkhan.Models.MoviesResponse;
import sparkle.celebrityapps.aamirkhan.Models.NewsRequest;
import sparkle.celebrityapps.aamirkhan.Models.NewsResponse;
import sparkle.celebrityapps.aamirkhan.Models.PhotosRequest;
import sparkle.celebrityapps.aamirkhan.Models.PhotosResponse;
import sparkle.celebrityapps.aamirkhan.Models.Quiz;
import sparkle.celebrityapps.aamirkhan.Models.QuizRequest;
import sparkle.celebrityapps.aamirkhan.Models.RegUserRequest;
import sparkle.celebrityapps.aamirkhan.Models.RegUserResponse;
import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.Models.SongsRequest;
import sparkle.celebrityapps.aamirkhan.Models.VideosRequest;
import sparkle.celebrityapps.aamirkhan.Models.VideosResponse;

public interface ApiInterface {

    @POST("newRestAPI.php/")
    Call<MoviesResponse> getMovies(@Header("token") String token, @Body MoviesRequest moviesRequest);

    @POST("newRestAPI.php/")
    Call<List<Albums>> getAlbums(@Header("token") String token, @Body QuizRequest albumsRequest);

    /**
     * Like getAlbums and getQuiz, this expects a bare JSON array in reply rather than a wrapper
     * object.
     */
    @POST("newRestAPI.php/")
    Call<List<Songs>> getSongs(@Header("token") String token, @Body SongsRequest songsRequest);

    @POST("newRestAPI.php/")
    Call<DialoguesResponse> getDialogues(@Header("token") String token, @Body DialoguesRequest dialoguesRequest);

    @POST("newRestAPI.php/")
    Call<List<Quiz>> getQuiz(@Header("token") String token, @Body QuizRequest quizRequest);

    @POST("newRestAPI.php/")
    Call<NewsResponse> getNews(@Header("token") String token, @Body NewsRequest newsRequest);

    @POST("newRestAPI.php/")
    Call<VideosResponse> getVideos(@Header("token") String token, @Body VideosRequest videosRequest);

    @POST("newRestAPI.php/")
    Call<PhotosResponse> getPhotos(@Header("token") String token, @Body PhotosRequest photosRequest);

    @POST("newRestAPI.php/")
    Call<RegUserResponse> getUser(@Header("token") String token, @Body RegUserRequest userRequest);

    /**
     * Shares RegUserResponse as its reply type with getUser.
     */
    @POST("newRestAPI.php/")
    Call<RegUserResponse> sendContactUs(@Header("token") String token, @Body ContactUsRequest contactUsRequest);

    @POST("newRestAPI.php/")
    Call<DescriptionResponse> getDescription(@Header("token") String token, @Body DescriptionRequest descriptionRequest);
}
