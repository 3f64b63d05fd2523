/*
 * Runnable that opens the fragment's add-contact dialog for the stored value, so the caller can
 * post it to run later.
 */
package cn.bradalin.tmred.fragment;

class PhoneDelayedCallRunnable implements Runnable {
        private final PhoneFragment fragment;
        private final String value;

        PhoneDelayedCallRunnable(PhoneFragment fragment, String value) {
            this.fragment = fragment;
            this.value = value;
        }

        @Override
        public void run() {
            this.fragment.showAddContactDialog(this.value);
        }
    }
