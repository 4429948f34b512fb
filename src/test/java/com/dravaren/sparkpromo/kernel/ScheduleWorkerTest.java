/*
 * Tests ScheduleWorker, which reads a URL from its input data. A link with scheme 1336 and host
 * 1337 enqueues the JobIntentService named by query key 180, passing the decoded payload as intent
 * data. A class that does not load is logged, and any other link starts an activity. Every case
 * returns success, and a shadow of the job scheduler keeps the enqueued work item so the payload
 * can be checked.
 */
package com.dravaren.sparkpromo.kernel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLog;

// URLs carry the hidden strings as the stand-in gives them: scheme 1336, host 1337, class key 180.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScheduleWorkerTest.Jobs.class)
public class ScheduleWorkerTest
{
	/**
	 * A do-nothing service, giving the worker a real class to resolve by name.
	 */
	public static class Svc extends JobIntentService
	{
		@Override
		protected void onHandleWork(@NonNull Intent intent)
		{
		}
	}

	/**
	 * Keeps the last JobWorkItem in a static field, then defers to the stock shadow so the job is
	 * still pending.
	 */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl
	{
		/**
		 * Static and never reset between tests; only the service test reads it.
		 */
		static JobWorkItem work;

		@Override
		@Implementation
		public int enqueue(JobInfo job, JobWorkItem item)
		{
			work = item;
			return super.enqueue(job, item);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private ListenableWorker.Result run(String url)
	{
		// The URL goes in under key "241", and doWork is run directly on the test thread.
		Data data = new Data.Builder().putString("241", url).build();
		return TestWorkerBuilder.from(app, ScheduleWorker.class, Executors.newSingleThreadExecutor())
				.setInputData(data).build().doWork();
	}

	@Test
	public void serviceLinkEnqueuesServiceWithPayload()
	{
		assertEquals(ListenableWorker.Result.success(), run("1336://1337/?180=" + Svc.class.getName() + "&payload=a%253A%252F%252Fb"));
		// Job id 0 is looked up, the id the enqueued job must carry.
		JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
		assertEquals(Svc.class.getName(), job.getService().getClassName());
		assertEquals("a://b", Jobs.work.getIntent().getDataString());
	}

	@Test
	public void unknownClassIsLoggedAndSucceeds()
	{
		// A class that does not load is logged and still counts as success, and no job is left.
		assertEquals(ListenableWorker.Result.success(), run("1336://1337/?180=no.Such&payload=x"));
		assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
		// Index 1: the not-found message is the second entry under tag "1335".
		assertEquals("Class not found exception: no.Such", ShadowLog.getLogsForTag("1335").get(1).msg);
	}

	@Test
	public void otherLinkStartsViewActivity()
	{
		// A host other than 1337 takes the activity path. The full URL is the data, and NEW_TASK
		// must be set.
		assertEquals(ListenableWorker.Result.success(), run("1336://other/?180=x"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("1139", started.getAction());
		assertEquals("1336://other/?180=x", started.getDataString());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
