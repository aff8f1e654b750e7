package com.drabera.taurusxicommon.utils.logger;

/**
 * Log output settings returned by Printer.init/getSettings. Nothing reads a setting yet.
 */
public final class Settings {
}
