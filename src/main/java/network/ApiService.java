/*
 * Declares Retrofit GET endpoints, each written as a Kotlin suspend function seen from Java, so
 * the last parameter is a Continuation and the return type is Object. Most calls take a map of
 * request headers plus query parameters. The response body is parsed into a model type, or kept
 * raw as a ResponseBody for the entrance, exit and self-assign calls.
 */
package network;

import app.model.AlarmLogResponse;
import app.model.AlarmRecord;
import app.model.RequestStatusResponse;
import app.model.AtlasConfig;
import app.model.JobRecord;
import app.model.OwnerInfo;
import app.model.SiteRecord;
import app.model.UserRecord;
import app.model.VersionInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

public interface ApiService{
	@GET("EndUserApi-userDetails.go")
	Object getUserDetails(@HeaderMap Map<String, String> headers, Continuation<? super Response<UserRecord>> continuation);

	@GET
	Object fetchUrl(
		@Url String url,
		Continuation<? super Response<VersionInfo>> continuation);

	@GET("ActivityApi-getCurrent.go")
	Object getActivityCurrent(
		@HeaderMap Map<String, String> headers,
		Continuation<? super Response<JobRecord>> continuation);

	/**
	 * The ACC query value is fixed in the path, and Retrofit appends keySN after it.
	 */
	@GET("EndUserApi-keyInfo.go?ACC=acme")
	Object getKeyInfo(
		@HeaderMap Map<String, String> headers,
		@Query("keySN") String keySN,
		Continuation<? super Response<OwnerInfo>> continuation);

	@GET("ActivityRequestApi-getCurrent.go")
	Object getActivityRequestCurrent(
		@HeaderMap Map<String, String> headers,
		Continuation<? super Response<RequestStatusResponse>> continuation);

	@GET("Site-findById.go")
	Object findById(
		@HeaderMap Map<String, String> headers,
		@Query("id") String siteId,
		Continuation<? super Response<SiteRecord>> continuation);

	@GET("Site-findByPartialName.go")
	Object findByPartialName(
		@HeaderMap Map<String, String> headers,
		@Query("partialName") String partialName,
		Continuation<? super Response<List<SiteRecord>>> continuation);

	/**
	 * Retrofit leaves out any query parameter whose value is null, but intrusive is a primitive
	 * boolean, so it is sent on every call.
	 */
	@GET("ActivityRequestApi-requestEntrance.go")
	Object requestEntrance(
		@HeaderMap Map<String, String> headers,
		@Query("siteId") String siteId,
		@Query("intrusive") boolean intrusive,
		@Query("estimatedDuration") String estimatedDuration,
		@Query("jobReference") String jobReference,
		@Query("alarmStatus") String alarmStatus,
		Continuation<? super Response<ResponseBody>> continuation);

	@GET("AlarmListApi-getAlarmDifferences.go")
	Object getAlarmDifferences(
		@HeaderMap Map<String, String> headers,
		@Query("siteId") String siteId,
		Continuation<? super Response<AlarmLogResponse>> continuation);

	@GET("ActivityRequestApi-requestExit.go")
	Object requestExit(
		@HeaderMap Map<String, String> headers,
		@Query("alarmStatus") String alarmStatus,
		Continuation<? super Response<ResponseBody>> continuation);

	/**
	 * This is the only call here without a header map, so it carries no per-call headers beyond
	 * those the client itself adds.
	 */
	@GET("AccountInfoApi-getMasterIPAddress.go")
	Object getMasterIpAddress(
		Continuation<? super Response<AtlasConfig>> continuation);

	@GET("AlarmListApi-getAlarmListBySite.go")
	Object getAlarmListBySite(
		@HeaderMap Map<String, String> headers,
		@Query("siteId") String siteId,
		Continuation<? super Response<List<AlarmRecord>>> continuation);

	@GET("EndUserApi-keySelfAssign.go")
	Object keySelfAssign(
		@HeaderMap Map<String, String> headers,
		@Query("keySN") String sn,
		Continuation<? super Response<ResponseBody>> continuation);

}
