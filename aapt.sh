#!/usr/bin/env bash
# Run by Maven (pom.xml) after it copied the AARs to target/aar. Maven puts no AAR on a class path, so
# this unpacks each one's classes into target/classes (androidx.test's, which only the tests use, into
# target/test-classes), then runs Debian's aapt once over the app's resources and the AARs': it
# writes R for the app and for each library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  case $(basename "$dir") in
    androidx.*) classes=target/test-classes ;;
    *) classes=target/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.transition \
  -J target/generated-sources/r -F target/resources.ap_
