/*
 * Static helpers over a list of floors. They flatten floors with their apartments or common areas
 * into one MduItem list, count apartments or common areas, and tally devices by connection state.
 * The floor methods iterate pFloors directly, so it must not be null, while a null child list on a
 * floor is treated as empty.
 */
package com.solvedor.com.linkup.installer;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.CommonArea;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduApartment;
import com.solvedor.com.models.MduFloor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MduItemUtils {

    /**
     * Private constructor: the class only holds static methods and is not instantiated.
     */
    private MduItemUtils() {
    }

    /**
     * Each floor is followed by its apartments, so floor F1 with A and B plus floor F2 with none
     * gives [F1, A, B, F2]. Each apartment's mduId is overwritten with its floor's, which changes
     * the input objects.
     */
    public static List<MduItem> mduFloorToApartments(List<MduFloor> pFloors) {
        List<MduItem> result = new ArrayList<>();

        for (MduFloor oneFloor : pFloors) {
            result.add(oneFloor);
            List<MduApartment> apartments = oneFloor.getMduApartments();
            if (apartments == null || apartments.isEmpty()) {
                continue;
            }
            for (MduApartment apartment : apartments) {
                apartment.setMduId(oneFloor.getMduId());
                result.add(apartment);
            }
        }
        return result;
    }

    /**
     * Same layout as mduFloorToApartments, but common areas are appended as they are, without
     * copying the floor's mduId.
     */
    public static List<MduItem> mduFloorToCommonAreas(List<MduFloor> pFloors) {
        List<MduItem> result = new ArrayList<>();

        for (MduFloor oneFloor : pFloors) {
            result.add(oneFloor);
            List<CommonArea> commonAreas = oneFloor.getMduCommonAreas();
            if (commonAreas == null || commonAreas.isEmpty()) {
                continue;
            }
            result.addAll(commonAreas);
        }
        return result;
    }

    public static int countApartments(List<MduFloor> pFloors) {
        int apartmentCount = 0;
        for (MduFloor oneFloor : pFloors) {
            List<MduApartment> apartments = oneFloor.getMduApartments();
            apartmentCount += apartments == null ? 0 : apartments.size();
        }
        return apartmentCount;
    }

    public static int countCommonAreas(List<MduFloor> pFloors) {
        int commonAreaCount = 0;
        for (MduFloor oneFloor : pFloors) {
            List<CommonArea> commonAreas = oneFloor.getMduCommonAreas();
            commonAreaCount += commonAreas == null ? 0 : commonAreas.size();
        }
        return commonAreaCount;
    }

    /**
     * Results come back through the two AtomicInteger arguments. Both are reset to 0 before the
     * emptiness check, so an empty collection leaves 0 and 0. Otherwise, three devices with two
     * connected give 2 and 1.
     */
    public static void calculateDeviceByConnection(AtomicInteger pConnectedCount, AtomicInteger pDisconnectedCount, Collection<Imp> pDevices) {

        pConnectedCount.set(0);
        pDisconnectedCount.set(0);

        if (ObjectHelper.isEmptyCollection(pDevices)) {
            return;
        }

        for (Imp device : pDevices) {
            if (device.isConnected()) {
                pConnectedCount.getAndIncrement();
            } else {
                pDisconnectedCount.getAndIncrement();
            }
        }
    }
}
