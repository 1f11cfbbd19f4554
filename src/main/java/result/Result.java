package result;

import androidx.activity.f_2;

import app.errors.ApiError;

import text.Strings;

import yd.i_2;

public abstract class Result<T> extends BaseResult<T> {

    /**
     * hashCode reads apiError directly, so apiError must not be null.
     */
    public static final class Error extends Result {
        public final ApiError apiError;
        public final String apiMessage;

        public Error(ApiError apiError2, String apiMessage2) {
            i_2.f(apiError2, "apiError");
            this.apiError = apiError2;
            this.apiMessage = apiMessage2;
        }

        public final String toString() {
            StringBuilder sb = new StringBuilder("Error(apiError=");
            sb.append(this.apiError);
            sb.append(", apiMessage=");
            // The output has the form "Error(apiError=X, apiMessage=Y)".
            return Strings.join(sb, this.apiMessage, ')');
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Error)) {
                return false;
            }
            Error error = (Error) obj;
            // apiError is compared by reference; apiMessage is compared by value.
            if (this.apiError != error.apiError) {
                return false;
            }
            return i_2.a(this.apiMessage, error.apiMessage);
        }

        public final int hashCode() {
            int hashCode = this.apiError.hashCode() * 31;
            String str = this.apiMessage;
            // A null apiMessage adds 0, so its hash equals apiError.hashCode() * 31.
            return hashCode + (str == null ? 0 : str.hashCode());
        }
    }

    public static final class Loading extends Result {
        /**
         * Loading has no state, so one shared instance serves everywhere.
         */
        public static final Loading INSTANCE = new Loading();
    }

    public static final class Success<T> extends Result<T> {
        public final T data;

        public Success(T t) {
            this.data = t;
        }

        public final String toString() {
            StringBuilder f = f_2.f("Success(data=");
            f.append(this.data);
            f.append(')');
            return f.toString();
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Success)) {
                return false;
            }
            return i_2.a(this.data, ((Success) obj).data);
        }

        public final int hashCode() {
            T t = this.data;
            // Null data hashes to 0, which is consistent with two null Successes being equal.
            if (t == null) {
                return 0;
            }
            return t.hashCode();
        }
    }
}
