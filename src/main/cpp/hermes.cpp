// libhermes: the native side of ImagesResizerService (OpenCV resize of one image file).
#include <jni.h>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

extern "C" JNIEXPORT void JNICALL
Java_com_elderex_silkknots_core_images_ImagesResizerService_resizeImageNative(
        JNIEnv *env, jobject, jint width, jint height, jstring src, jstring dest) {
    const char *srcPath = env->GetStringUTFChars(src, nullptr);
    const char *destPath = env->GetStringUTFChars(dest, nullptr);
    cv::Mat image = cv::imread(srcPath, cv::IMREAD_UNCHANGED);
    if (!image.empty() && width > 0 && height > 0) {
        cv::Mat resized;
        cv::resize(image, resized, cv::Size(width, height), 0, 0, cv::INTER_AREA);
        cv::imwrite(destPath, resized);
    }
    env->ReleaseStringUTFChars(src, srcPath);
    env->ReleaseStringUTFChars(dest, destPath);
}
