#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into <build dir>/aar (the one argument), puts their classes on the
# class path (target/classes), and runs Debian's aapt once over the app's and the AARs'
# resources: R classes into target/generated-sources/r, the resource table into
# target/resources.ap_, and Robolectric's test_config.properties onto the test class path.
set -euo pipefail
cd "$(dirname "$0")"
target=${1:-$PWD/target}
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brivanix.antivitus.antivitusapplication
PROPS
