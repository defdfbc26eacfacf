/*
 * Runs one update job: if the request still has a callback, the engine processes it, then the
 * callback is cleared.
 */
package com.qihoo.update;

class JobRunner implements Runnable
{
  final UpdateJob job;

  JobRunner(UpdateJob job)
  {
    this.job = job;
  }

  @Override
  public void run()
  {
    if (this.job.engine.isValidTask(this.job.request))
    {
      this.job.engine.handleQueryResult(this.job.request, this.job.results);
      this.job.request.callback = null;
    }
  }
}
