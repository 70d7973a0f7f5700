/*
 * Background thread that runs one CloudProfile operation chosen by CloudProfile.pendingOp, stores
 * its return code in CloudProfile.result, then releases the busy flag and marks a result pending.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class ProfileWorker extends Thread {
	private final CloudProfile owner;
    Object args[];

    ProfileWorker(CloudProfile owner, Object args[]) {
		this.owner = owner;
        this.args = args;
    }

    private void finishTask() {
    	CloudProfile.busy = false;
    	CloudProfile.hasPendingResult = true;
        GLLib.log("oss: thread ended");
    }

    @Override
    public void run() {
        if(!GameSettings.cloudSaveEnabled) {
            return;
        }
        // Dispatches on the static pendingOp that startWorker set from args[0]; args[1] and
        // args[2] hold that operation's arguments.
        switch(CloudProfile.pendingOp) {
        case 0:
            CloudProfile.result = owner.createProfile((String)args[1]);
            break;

        case 1:
            CloudProfile.result = owner.refreshProfile();
            break;

        case 2:
            CloudProfile.result = owner.deleteCustomFields();
            break;

        case 3:
            CloudProfile.result = owner.deleteProfile();
            break;

        case 4:
            CloudProfile.result = CloudProfile.runUpdateProfile(owner, (JsonObject)args[1], (String)args[2]);
            break;

        case 5:
            CloudProfile.result = owner.mergeProfile((JsonObject)args[1], (String)args[2]);
            break;

        case 6:
            CloudProfile.result = owner.setProfileField((JsonObject)args[1], (String)args[2]);
            break;

        default:
            break;
        }
        // result is assigned first and then flagged, so takePendingResult reports this operation's
        // index; an unknown index only ends the task.
        finishTask();
    }
}
