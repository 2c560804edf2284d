// Stand-in for the Baidu search SDK's transit route line: its steps have a type, an instruction
// and, for bus / subway steps, a vehicle (the step type keeps the spelling WAKLING the app uses).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.Collections;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType type;
        private final String instructions;
        private final VehicleInfo vehicle;

        TransitStep(TransitRouteStepType type, int distance, String instructions, VehicleInfo vehicle) {
            super(distance);
            this.type = type;
            this.instructions = instructions;
            this.vehicle = vehicle;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public String getInstructions() {
            return instructions;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }
    }

    TransitRouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
        super(starting, terminal, distance, duration, Collections.singletonList(new TransitStep(
                TransitStep.TransitRouteStepType.WAKLING, distance, "步行" + distance + "米到达终点", null)));
    }
}
