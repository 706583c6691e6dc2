package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * <p>
 * The timer task will be scheduled on receipt of an administrative instruction. This will restart a
 * previously suspended service.</p>
 *
 * @see TimerTask
 */
public class AdminRestartTask extends TimerTask {

    /**
     * Both contexts are resumed, mirroring the suspend task that paused the same descriptor in
     * both.
     */
    private final ServiceContext messagingContext;

    private final ServiceContext errorContext;

    private final ServiceDescriptor sd;

    private final AdminScheduler scheduler;

    /**
     * The constructor stores the references to all the necessary objects needed to carry out the
     * required work.
     * @param messagingContext The messaging context which represents the operational context of
     *                         the application.
     * @param errorContext     The error context which represents the operational context of the
     *                         application.
     * @param sd               The service descriptor which identifies the service on which work
     *                         should be done.
     * @param scheduler        A reference to the scheduler which scheduled this task.
     */
    public AdminRestartTask(ServiceContext messagingContext, ServiceContext errorContext,
            ServiceDescriptor sd, AdminScheduler scheduler) {
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        this.sd = sd;
        this.scheduler = scheduler;
    }

    /**
    * The scheduler mandates that this method is invoked to run the task.
    */
    public void run() {
        try {
            // The descriptor leaves the suspension set before resuming, so a new notifySuspend for
            // it is accepted even if resuming then fails.
            scheduler.notifyTaskCompletion(sd);
            messagingContext.resumeService(sd);
            // If resuming the messaging context throws, the error context is not resumed; the
            // failure is only logged.
            errorContext.resumeService(sd);
        }
        catch (ServiceException se) {
            cat.fatal(
                    G11N.getString("resources/afc", "Could not resume service successfully"), se);
        }
    } //method run

    private YFCLogCategory cat = YFCLogCategory.instance(AdminRestartTask.class);

} //end of class AdminRestartTask
