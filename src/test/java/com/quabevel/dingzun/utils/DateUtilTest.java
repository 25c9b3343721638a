package com.quabevel.dingzun.utils;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {

    @Test
    public void showsServerTimesInTheDeviceZoneAndDurationsInHoursAndMinutes() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2017-05-02", DateUtil.getDateStringFromTZ("2017-05-01T20:30:00.000Z"));
            assertEquals("05-02", DateUtil.getDateStringFromTZ2MD("2017-05-01T20:30:00.000Z"));
            assertEquals("", DateUtil.getDateStringFromTZ("2017-05-01"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("1小时5分钟", DateUtil.secondToHourMinute(3900));
        assertEquals("5分钟", DateUtil.secondToHourMinute(300));
        assertEquals("1小时", DateUtil.secondToHourMinute(3600));
        assertEquals("", DateUtil.secondToHourMinute(59));
    }
}
