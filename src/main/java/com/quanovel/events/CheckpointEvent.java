/*
 * A session event of type "checkpoint" that carries a caller-supplied identifier, adding it to the
 * base map under "checkpoint_id" and showing it in its text form.
 */
package com.quanovel.events;

import java.util.Map;

public final class CheckpointEvent extends SessionEvent {

    private final String checkpointId;

    public CheckpointEvent(String checkpointId) {
        super("checkpoint");
        this.checkpointId = checkpointId;
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        map.put("checkpoint_id", this.checkpointId);
        return map;
    }

    @Override
    public final String toString() {
        return this.type + " name:\"" + this.checkpointId + "\"";
    }

}
