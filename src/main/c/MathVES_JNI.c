#include <jni.h>
#include <math.h>
#include <complex.h>

#define MU0 (4e-7 * M_PI)
#define METHOD(type, cls, name, ...) \
	JNIEXPORT type JNICALL Java_ru_garrovio_mathves_##cls##_##name(JNIEnv *env, jobject self, __VA_ARGS__)
#define GET(type, array, n, values) (*env)->Get##type##ArrayRegion(env, array, 0, n, values)
#define SET(array, n, values) (*env)->SetDoubleArrayRegion(env, array, 0, n, values)
#define LENGTH(array) (*env)->GetArrayLength(env, array)

static jdoubleArray result(JNIEnv *env, int n, const double *values) {
	jdoubleArray array = (*env)->NewDoubleArray(env, n);
	SET(array, n, values);
	return array;
}

METHOD(jdouble, MisfitFunctions, calculateRelativeDeviation, jdouble e, jdouble a) {
	return (a - e) / e;
}

METHOD(jdouble, MisfitFunctions, calculateRelativeDeviationWithError, jdouble e, jdouble a, jdouble error) {
	return (a - e) / (e * error);
}

METHOD(jdouble, MisfitFunctions, calculateResistanceApparent, jdouble power, jdouble u, jdouble i, jdouble k) {
	return k * u * pow(10, power) / i;
}

METHOD(jdoubleArray, ModelFunctions, joinLayers, jarray upper, jarray lower) {
	double u[3], l[3];
	GET(Double, upper, 3, u);
	GET(Double, lower, 3, l);
	double H = u[2] + l[2], S = u[2] / u[0] + l[2] / l[0], T = u[2] * u[1] + l[2] * l[1];
	return result(env, 3, (double[]) {H / S, T / H, H});
}

static int segment(double *distinct, int *count, double x) {
	int j = 0;
	while (j < *count && distinct[j] != x) j++;
	if (j == *count) distinct[(*count)++] = x;
	return j;
}

METHOD(jdoubleArray, Normalization, distinctMn2, jarray mn, jarray selection) {
	int n = LENGTH(mn), count = 0;
	double values[n], distinct[n];
	jshort selected[n];
	GET(Double, mn, n, values);
	GET(Short, selection, n, selected);
	for (int i = 0; i < n; i++)
		if (selected[i]) segment(distinct, &count, values[i]);
	return result(env, count, distinct);
}

METHOD(jdoubleArray, Normalization, signalNormalizationSchlumberger, jarray signal, jarray validFlag,
	jarray targetSignal, jarray targetValid, jarray electrode, jarray apparents, jarray differences) {
	int n = LENGTH(signal), count = 0, at[n];
	double s[n], t[n], mn2[n], distinct[n], factor[n], used[n];
	jboolean valid[n];
	jshort targetOk[n];
	GET(Double, signal, n, s);
	GET(Boolean, validFlag, n, valid);
	GET(Double, targetSignal, n, t);
	GET(Short, targetValid, n, targetOk);
	GET(Double, electrode, n, mn2);
	for (int i = 0; i < n; i++) {
		factor[i] = used[i] = 0;
		at[i] = segment(distinct, &count, mn2[i]);
		if (valid[i] && targetOk[i]) factor[at[i]] += log(t[i] / s[i]), used[at[i]]++;
	}
	for (int j = 0; j < count; j++) factor[j] = used[j] ? exp(factor[j] / used[j]) : 1;
	for (int i = 0; i < n; i++) {
		s[i] *= factor[at[i]];
		t[i] = valid[i] && targetOk[i] ? (s[i] - t[i]) / t[i] : 0;
	}
	SET(apparents, n, s);
	SET(differences, n, t);
	return result(env, count, factor);
}

static double geometry(double a, double b) {
	return M_PI * (a * a - b * b) / (2 * b);
}

static jdoubleArray bounds(JNIEnv *env, double low, double high) {
	return result(env, 3, (double[]) {low, high, (high - low) / 2});
}

METHOD(jdoubleArray, SchlumbergerErrorFunctions, calculateMeasureError, jdouble a, jdouble b, jdouble u) {
	double machine = 0.005 * fabs(u) + 1e-5;
	return result(env, 2, (double[]) {machine, machine + fabs(u) * (b / a) * (b / a)});
}

METHOD(jdoubleArray, SchlumbergerErrorFunctions, calculateKError, jdouble a, jdouble b, jdouble da, jdouble db) {
	return bounds(env, geometry(a - da, b + db), geometry(a + da, b - db));
}

METHOD(jdoubleArray, SchlumbergerErrorFunctions, approximateCalculateResistanceApparentError, jdouble u, jdouble i,
	jdouble du, jdouble di, jdouble a, jdouble b, jdouble da, jdouble db, jdouble k) {
	double rho = k * u / i, e = rho * (du / fabs(u) + di / fabs(i)
		+ (M_PI * a / b * da + M_PI * (a * a + b * b) / (2 * b * b) * db) / geometry(a, b));
	return result(env, 3, (double[]) {rho - e, rho + e, e});
}

METHOD(jdoubleArray, SchlumbergerErrorFunctions, calculateResistanceApparentError, jdouble u, jdouble i,
	jdouble du, jdouble di, jdouble a, jdouble b, jdouble da, jdouble db, jdouble k) {
	k /= geometry(a, b);
	return bounds(env, k * geometry(a - da, b + db) * (u - du) / (i + di),
		k * geometry(a + da, b - db) * (u + du) / (i - di));
}

/* f lambda^nu J_nu(lambda r) over [0, top] (DC: w = 0); narrow first panels serve resistive bases. */
static double complex hankel(int L, const double *rho, const double *h, double w, int nu, double r, double top) {
	static const double x[] = {0.2386191860831969, 0.6612093864662645, 0.9324695142031521},
		weight[] = {0.4679139345726910, 0.3607615730481386, 0.1713244923791704};
	double D = 0;
	for (int j = 0; j < L - 1; j++) D += h[j];
	double complex sum = 0;
	double widest = M_PI / (r + 2 * D), width = 1e-4 * widest;
	for (double low = 0; low < top; low += width, width = fmin(2 * width, widest)) {
		double half = (fmin(low + width, top) - low) / 2;
		for (int q = 0; q < 6; q++) {
			double lambda = low + half * (1 + (q < 3 ? x[q] : -x[q - 3]));
			double complex Y = 0;
			for (int j = L - 1; j >= 0; j--) {
				double complex a = w ? csqrt(lambda * lambda + I * w * MU0 / rho[j]) : lambda,
					g = w ? a : 1 / rho[j], t = j < L - 1 ? ctanh(a * h[j]) : 1;
				Y = g * (Y + g * t) / (g + Y * t);
			}
			double complex f = w ? (lambda - Y) / (lambda + Y) * lambda * lambda + I * w * MU0 / (4 * rho[0])
				: 1 / Y - rho[0];
			sum += half * weight[q % 3] * f * (nu ? lambda * j1(lambda * r) : j0(lambda * r));
		}
	}
	return sum;
}

/* A, B at -a, a; M, N at m, n; p: rho_h, rho_v, dip, strike. */
static double apparent(int L, double p[][L], const double *thickness, double phi, double a, double m, double n) {
	double rho[L], h[L], r[] = {fabs(a + m), fabs(a - m), fabs(a + n), fabs(a - n)}, c[] = {1, -1, -1, 1};
	double numerator = 0, denominator = 0;
	for (int j = 0; j < L; j++) {
		double s = sin(p[2][j] * M_PI / 180), across = s * sin((phi - p[3][j]) * M_PI / 180);
		rho[j] = sqrt(p[0][j] * p[1][j] / (1 + (p[1][j] / p[0][j] - 1) * across * across));
		h[j] = j < L - 1 ? thickness[j] * (p[0][j] * s * s + p[1][j] * (1 - s * s)) / rho[j] : 0;
	}
	if (L == 1) return rho[0];
	if (m == n) return rho[0] + a * a * hankel(L, rho, h, 0, 1, a, 15 / h[0]);
	for (int q = 0; q < 4; q++) {
		numerator += c[q] * hankel(L, rho, h, 0, 0, r[q], 15 / h[0]);
		denominator += c[q] / r[q];
	}
	return rho[0] + numerator / denominator;
}

METHOD(jint, AnizotropyFunctions, signalModelingWithAzimuthSchlumberger, jshort L, jarray thickness, jshort N,
	jarray types, jarray horRes, jarray vertRes, jarray dip, jshort K, jarray aziAngles, jarray spacing, jarray meas1,
	jarray meas2, jarray outSignal) {
	if (L < 1 || N < 1 || K < 1) return -1;
	jarray layers[] = {horRes, vertRes, dip}, points[] = {spacing, meas1, meas2};
	double h[L], p[4][L], azimuth[K], point[3][N], out[K * N];
	jshort type[L];
	GET(Double, thickness, L - 1, h);
	GET(Short, types, L, type);
	GET(Double, aziAngles, K, azimuth);
	for (int q = 0; q < 3; q++) {
		GET(Double, layers[q], L, p[q]);
		GET(Double, points[q], N, point[q]);
	}
	for (int j = 0; j < L; j++) {
		if (!type[j]) p[1][j] = p[0][j];
		p[3][j] = 0;
	}
	for (int k = 0; k < K; k++)
		for (int i = 0; i < N; i++)
			out[k * N + i] = apparent(L, p, h, azimuth[k], point[0][i], point[1][i], point[2][i]);
	SET(outSignal, K * N, out);
	return 0;
}

METHOD(jint, AnizotropyFunctions, startModelWithAzimuthFromIsotrop, jshort L, jarray thickness, jshort N,
	jarray isotropSignal, jarray horRes, jarray vertRes, jarray dip, jarray azi, jarray modelSignal) {
	if (L < 1 || N < 1) return -1;
	double h[L], signal[N], rho[L], zero[L], model[N], D = L > 1 ? 0 : 1, top = 0;
	GET(Double, thickness, L - 1, h);
	GET(Double, isotropSignal, N, signal);
	for (int j = 0; j < L - 1; j++) D += h[j];
	for (int j = 0; j < L; j++) {
		double bottom = j < L - 1 ? top + h[j] : 2 * D;
		rho[j] = signal[(int) fmin(N - 1, floor(N * (top + bottom) / (4 * D)))];
		zero[j] = 0;
		for (int i = 0; i < N; i++)
			if ((i + 0.5) * 2 * D / N >= top) model[i] = rho[j];
		top = bottom;
	}
	SET(horRes, L, rho);
	SET(vertRes, L, rho);
	SET(dip, L, zero);
	SET(azi, L, zero);
	SET(modelSignal, N, model);
	return 0;
}

static double misfit(int L, double p[][L], const double *h, const jbyte *tie, int K, int N, const double *data,
	int F, const jbyte *failed) {
	double sum = 0;
	for (int j = 0; j < L; j++)
		if (tie[j]) p[3][j] = p[3][0];
	for (int q = 0; q < K * N; q++)
		if (q >= F || !failed[q]) {
			double d = log(apparent(L, p, h, q / N * 180.0 / K, data[q % N], 0, 0) / data[N + q]);
			sum += d * d;
		}
	return sum;
}

METHOD(jint, AnizotropyFunctions, inversionWithAzimuthSchlumberger, jshort L, jarray thickness, jshort F,
	jarray failureTypes, jarray horRes, jarray vertRes, jarray dip, jarray azi, jshort K, jarray isConstAzi,
	jarray spacing, jarray horResTypes, jarray horResLimits, jarray vertResTypes, jarray vertResLimits,
	jarray dipTypes, jarray dipLimits, jarray aziTypes, jarray aziLimits) {
	int N = K < 1 ? 0 : LENGTH(spacing) / (K + 1);
	if (L < 1 || K < 1 || N < 1) return -1;
	jarray models[] = {horRes, vertRes, dip, azi}, limits[] = {horResLimits, vertResLimits, dipLimits, aziLimits};
	jarray types[] = {horResTypes, vertResTypes, dipTypes, aziTypes};
	double h[L], data[(K + 1) * N], p[4][L], limit[4][2 * L], step[4][L];
	jbyte failed[F > 0 ? F : 0], tie[L], type[4][L];
	GET(Double, thickness, L - 1, h);
	GET(Byte, failureTypes, F > 0 ? F : 0, failed);
	GET(Byte, isConstAzi, L, tie);
	GET(Double, spacing, (K + 1) * N, data);
	for (int k = 0; k < 4; k++) {
		GET(Double, models[k], L, p[k]);
		GET(Byte, types[k], L, type[k]);
		GET(Double, limits[k], 2 * L, limit[k]);
		for (int j = 0; j < L; j++) step[k][j] = 1;
	}
	double best = misfit(L, p, h, tie, K, N, data, F, failed);
	for (int sweep = 0, small = 0; sweep < 100 && !small; sweep++) {
		small = 1;
		for (int k = 0; k < 4; k++)
			for (int j = 0; j < L; j++) {
				if (!type[k][j]) continue;
				double old = p[k][j], move = step[k][j] * (k < 2 ? 0.5 : 20), f = best;
				for (int d = 1; d >= -1 && f >= best; d -= 2) {
					double v = k < 2 ? old * exp(d * move) : old + d * move;
					p[k][j] = fmin(fmax(v, limit[k][2 * j]), limit[k][2 * j + 1]);
					f = misfit(L, p, h, tie, K, N, data, F, failed);
				}
				if (f < best) best = f;
				else p[k][j] = old, step[k][j] /= 2;
				small &= step[k][j] < 1e-3;
			}
	}
	for (int j = 0; j < L; j++)
		if (tie[j]) p[3][j] = p[3][0];
	for (int k = 0; k < 4; k++) SET(models[k], L, p[k]);
	return 0;
}

METHOD(jdoubleArray, SonetForwardSolver, solve, jarray resistivity, jarray thickness, jint layerCount,
	jarray frequency, jarray positions, jint positionCount) {
	int L = layerCount, P = positionCount, nf = LENGTH(frequency);
	double rho[L], h[L], f[nf], r[P];
	double complex out[nf * P];
	GET(Double, resistivity, L, rho);
	GET(Double, thickness, L - 1, h);
	GET(Double, frequency, nf, f);
	GET(Double, positions, P, r);
	for (int i = 0; i < nf; i++)
		for (int j = 0; j < P; j++) {
			double w = 2 * M_PI * f[i], top = 200 / r[j] + 20 * sqrt(w * MU0 / rho[0]);
			out[i * P + j] = -pow(r[j], 3) * (-I * w * MU0 / (4 * rho[0] * r[j]) + hankel(L, rho, h, w, 0, r[j], top));
		}
	return result(env, 2 * nf * P, (double *) out);
}
