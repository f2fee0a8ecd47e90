/*
 * Both public methods build a map from package name to the pids of its running processes, one from
 * running services and one from running app processes, and hand it to collect. collect drops this
 * app, asks ActivityManager for the memory of every pid in one call and converts each total PSS
 * from kilobytes to bytes. It then looks up each package, skips those not found or flagged as
 * system, and adds one RunningProcessInfo with the summed memory of its pids. Results follow the
 * order in which packages were first met.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.brivanix.antivitus.antivitusapplication.clean.memory.model.RunningProcessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the other apps that are running, with the memory (PSS, in bytes) of their processes.
 * This app and system apps are left out; every app found starts checked.
 */
public class ProcessScanner {

    /**
     * From Lollipop on, the running processes list holds only this app, so the running services
     * tell which apps have live processes.
     */
    public static List<RunningProcessInfo> getRunningProcessesLollipop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Insertion order is kept, so the result list follows the order in which packages were
        // first reported.
        Map<String, Set<Integer>> pidsByPackage = new LinkedHashMap<>();
        // Integer.MAX_VALUE as the limit so no running service is cut off.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // pid 0: the service is known but its process is not running.
                if (service.pid > 0 && service.service != null)
                    addPid(pidsByPackage, service.service.getPackageName(), service.pid);
            }
        }
        return collect(context, am, pidsByPackage);
    }

    public static List<RunningProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, Set<Integer>> pidsByPackage = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process name is its package, or the package followed by ":name".
                String packageName = process.pkgList != null && process.pkgList.length > 0
                        ? process.pkgList[0] : process.processName.split(":")[0];
                addPid(pidsByPackage, packageName, process.pid);
            }
        }
        return collect(context, am, pidsByPackage);
    }

    /**
     * A set per package, so a pid reported by several services of one app has its memory counted
     * once.
     */
    private static void addPid(Map<String, Set<Integer>> pidsByPackage, String packageName, int pid) {
        Set<Integer> pids = pidsByPackage.get(packageName);
        if (pids == null) {
            pids = new LinkedHashSet<>();
            pidsByPackage.put(packageName, pids);
        }
        pids.add(pid);
    }

    private static List<RunningProcessInfo> collect(Context context, ActivityManager am, Map<String, Set<Integer>> pidsByPackage) {
        PackageManager pm = context.getPackageManager();
        List<RunningProcessInfo> result = new ArrayList<>();
        // Removed before the pids are gathered, so this app's processes are neither measured nor
        // listed.
        pidsByPackage.remove(context.getPackageName());

        List<Integer> allPids = new ArrayList<>();
        for (Set<Integer> pids : pidsByPackage.values())
            allPids.addAll(pids);
        int[] pidArray = new int[allPids.size()];
        for (int i = 0; i < pidArray.length; i++)
            pidArray[i] = allPids.get(i);
        Map<Integer, Long> memoryByPid = new HashMap<>();
        // The returned array matches pidArray index for index, which the loop below relies on.
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pidArray);
        for (int i = 0; i < pidArray.length; i++)
            memoryByPid.put(pidArray[i], memoryInfos[i].getTotalPss() * 1024L);

        for (Map.Entry<String, Set<Integer>> entry : pidsByPackage.entrySet()) {
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be looked up, such as one just removed, is left out.
                continue;
            }
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            long memSize = 0;
            for (int pid : entry.getValue())
                memSize += memoryByPid.get(pid);
            result.add(new RunningProcessInfo(pm.getApplicationLabel(appInfo).toString(), entry.getKey(),
                    pm.getApplicationIcon(appInfo), memSize, true));
        }
        return result;
    }
}
