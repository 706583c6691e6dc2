package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * <p>
 * The timer task will be scheduled on receipt of an administrative instruction. This will simply
 * suspend the service.</p>
 * @see TimerTask
 */
final class AdminSuspendTask extends TimerTask {

    /**
     * This is the messaging context which represents the operational context of the
     * application.
     */
    private final ServiceContext messagingContext;

    /**
     * This is the error context which represents the operational context of the
     * application.
     */
    private final ServiceContext errorContext;

    /**
     * This is the service descriptor which identifies the service on which work
     * should be done.
     */
    private final ServiceDescriptor sd;

    /**
     * The constructor stores the references to all the necessary objects needed to carry out the
     * required work.
     * @param messagingContext The messaging context which represents the operational context of
     *                         the application.
     * @param errorContext     The error context which represents the operational context of the
     *                         application.
     * @param sd               The service descriptor which identifies the service on which work
     *                         should be done.
     */
    public AdminSuspendTask(ServiceContext messagingContext, ServiceContext errorContext,
            ServiceDescriptor sd) {
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        this.sd = sd;
    }

    /**
     * The scheduler mandates that this method is invoked to run the task.
     */
    public void run() {
        try {
            // The service is paused in both contexts, messaging first; if the first throws, the
            // second is not suspended.
            messagingContext.suspendService(sd);
            errorContext.suspendService(sd);
        }
        catch (ServiceException se) {
            // The failure is only logged; the restart task scheduled with it still runs and
            // resumes the service.
            cat.fatal(G11N.getString("resources/afc",
                    "Could not suspend service successfully"), se);
        }
    }

    private YFCLogCategory cat = YFCLogCategory.instance(AdminSuspendTask.class);

} //end of class AdminSuspendTask
