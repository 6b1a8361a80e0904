#!/usr/bin/env bash
# Build step that Maven runs before compiling: puts the Android libraries' classes on every class
# path (Maven puts no AAR there), writes their R classes and builds the app's resource table with
# Debian's aapt (packages aapt and android-framework-res) for Robolectric.
set -euo pipefail
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
libs=$target/libs
rn=react-native-0.70.15-release.aar

# React Native's Android library comes inside its npm package, as a local Maven repository.
if [ ! -f "$libs/$rn" ]; then
  mkdir -p "$target/npm"
  (cd "$target/npm" && npm pack --silent react-native@0.70.15 >/dev/null)
  tar -xzf "$target"/npm/react-native-0.70.15.tgz -C "$target/npm" --strip-components=7 \
    "package/android/com/facebook/react/react-native/0.70.15/$rn"
  mv "$target/npm/$rn" "$libs/"
  rm -rf "$target/npm"
fi

if [ ! -f "$target/libs.unpacked" ]; then
  mkdir -p "$target/classes" "$target/library-r"
  for lib in "$libs"/*; do
    jars=$lib
    if [[ $lib == *.aar ]]; then
      rm -rf "$target/aar"
      unzip -qq "$lib" classes.jar 'libs/*.jar' -d "$target/aar" || [ $? = 11 ]
      jars=$(find "$target/aar" -name '*.jar')
    fi
    for jar in $jars; do
      unzip -qq -o "$jar" -d "$target/classes" -x module-info.class 'META-INF/versions/*'
    done
  done
  rm -rf "$target/aar"
  java scripts/LibraryR.java "$target/library-r" "$libs"/*.aar
  javac -nowarn -d "$target/classes" $(find "$target/library-r" -name R.java)
  touch "$target/libs.unpacked"
fi

aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
  -I $framework -F "$target/resources.ap_"
mkdir -p "$target/assets" "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.ixrevan
PROPERTIES
