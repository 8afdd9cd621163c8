/*
 * Carries the work-queue half of a JobIntentService task. drain takes work items one at a time,
 * from mJobImpl when it is set and otherwise from mCompatQueue under its lock. It handles and
 * completes each one and returns null once none is left; finished then tells the service its
 * processor has ended.
 */
package com.renrovel.speech.utilitis;

import androidx.core.app.JobIntentService;

import currentQuestion.Work;

/**
 * The type-2 branches of BackgroundTask: the work-queue processor of the library's
 * JobIntentService, which reaches into its package-private members. No code of the app starts a
 * BackgroundTask for a service, so these pieces are kept out of the build; the README names this
 * file.
 */
final class BackgroundTaskSdkParts {
    /**
     * Holds the service given to the constructor; both methods cast it back to JobIntentService.
     */
    public Object callback;

    public BackgroundTaskSdkParts(JobIntentService service) {
        this.callback = service;
    }

    // onPostExecute and onCancelled, type 2
    public final void finished() {
        ((JobIntentService) this.callback).processorFinished();
    }

    // doInBackground, type 2
    public final Object drain() {
        switch (2) {
            default: {
                // Drains work until none remains, taking it from mJobImpl when set and otherwise
                // from mCompatQueue.
                JobIntentService service = (JobIntentService) this.callback;
                // Each item is completed only after LLIL1l returns, and the loop ends only when
                // its source yields null.
                while (true) {
                    Work work;
                    if (service.mJobImpl != null) {
                        work = service.mJobImpl.next();
                    } else {
                        // The lock covers the size check and the removal together, so another
                        // thread cannot empty the queue between them.
                        synchronized (service.mCompatQueue) {
                            if (service.mCompatQueue.size() > 0) {
                                work = (Work) service.mCompatQueue.remove(0);
                            } else {
                                work = null;
                            }
                        }
                    }
                    if (work != null) {
                        work.getIntent();
                        service.LLIL1l();
                        work.complete();
                    } else {
                        return null;
                    }
                }
            }
        }
    }
}
