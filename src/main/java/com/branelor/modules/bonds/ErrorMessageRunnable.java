package com.branelor.modules.bonds;

/**
 * Defers task.showToast(message) to whichever thread runs it.
 */
class ErrorMessageRunnable implements Runnable {
    final ApiRequestTask task;
    final String message;

    ErrorMessageRunnable(ApiRequestTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.showToast(message);
    }
}
